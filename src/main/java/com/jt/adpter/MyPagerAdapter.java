package com.jt.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的适配器, reLoad() 让每一页重新加载
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private OnReloadListener mListener;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// 自己保存列表, 调用者之后把它的引用置空也没关系
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	/**
	 * 总是 POSITION_NONE: notifyDataSetChanged 时 ViewPager 销毁(detach)每一页,
	 * 再 instantiateItem 时按 tag 找回同一 Fragment 并 attach, 于是 onCreateView 重跑, 页面重新取数据
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** 重新加载所有页面 */
	public void reLoad() {
		if (mListener != null) {
			mListener.onReload();
		}
		notifyDataSetChanged();
	}

	public void setOnReloadListener(OnReloadListener listener) {
		this.mListener = listener;
	}

	public interface OnReloadListener {
		void onReload();
	}
}
