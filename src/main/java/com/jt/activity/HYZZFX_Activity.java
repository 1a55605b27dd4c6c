/*
 * Shows a member-growth screen with four period tabs ("本日", "本月", "本季度", "本年度") over a ViewPager
 * of four HyzzfxFragment pages, one page per tab. onCreate builds the fragments, then
 * findViewById, initView and setListener run in that order: views are looked up, the tabs and
 * adapter are built, and then listeners are attached. A tap on a tab slides the indicator and
 * changes the page, and a swipe clicks the matching tab, so the tab row and the pager stay in step
 * both ways. The selected branch in Util is reset to the login branch each time the screen opens.
 */
package com.jt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.jt.adpter.MyPagerAdapter;
import com.jt.adpter.MyPagerAdapter.OnReloadListener;
import com.jt.syh_beauty.R;
import com.jt.util.HyzzfxFragment;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员增长分析
 */
public class HYZZFX_Activity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Passed to every page fragment along with hyzz_name, so each page shares the same header
	 * views.
	 */
	private LinearLayout layout;
	private TextView hyzz_name;
	private LinearLayout hyzz_tv_back;
	// top_nav
	private HorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	/**
	 * One quarter of the screen width in pixels, used for both the indicator and each tab button.
	 */
	private int indicatorWidth;
	/**
	 * Left x the next indicator animation starts from; it holds the left edge of the last selected
	 * tab.
	 */
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	// top_nav_end

	// viewpager
	private ViewPager mViewPager;
	/**
	 * Built in initView and exposed through getAdapter.
	 */
	private MyPagerAdapter mAdapter;
	// viewpager_end

	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Tab captions; tab i shows CONTENT[i], and its radio button id is also i.
	 */
	private static final String[] CONTENT = new String[] { "本日", "本月", "本季度",
			"本年度", };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 各页的 Fragment 只能由本页带参数建立, 不交给系统按保存的状态重建
		super.onCreate(null);
		setContentView(R.layout.activity_hyzzfx);
		layout = (LinearLayout) findViewById(R.id.hyzz_tv_btn);
		hyzz_tv_back = (LinearLayout) findViewById(R.id.hyzz_tv_back);
		hyzz_tv_back.setOnClickListener(this);
		hyzz_name = (TextView) findViewById(R.id.hyzz_text_name);
		hyzz_name.setText(Util.branch_name);
		// Starts the screen on the logged-in branch, whatever branch was chosen before.
		Util.s_branch_id = Util.branch_id;

		// Pages are given the codes "1" to "4" in the same order as the CONTENT tabs, so page i
		// pairs with tab i.
		HyzzfxFragment fragment1 = new HyzzfxFragment("1", layout, hyzz_name);
		HyzzfxFragment fragment2 = new HyzzfxFragment("2", layout, hyzz_name);
		HyzzfxFragment fragment3 = new HyzzfxFragment("3", layout, hyzz_name);
		HyzzfxFragment fragment4 = new HyzzfxFragment("4", layout, hyzz_name);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		// The order matters: initView needs the views found here, and setListener needs the pager
		// and radio group that initView fills.
		findViewById();
		initView();
		setListener();
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Clicking the radio button checks it, which runs onCheckedChanged below and moves the
			// indicator to the swiped-to tab.
			@Override
			public void onPageSelected(int position) {
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
				}
			}
		});
		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Works because initNavigationHSV gives each button an id equal to its index, so
				// the checked id is also the child index.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// Slides from the last tab's left edge to the new one's; setFillAfter keeps
					// the indicator there, and currentIndicatorLeft is then updated so the next
					// slide starts from the same spot.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId))
									.getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					currentIndicatorLeft = ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft();
					// Target is the tab's left minus the third tab's left; for example, with
					// side-by-side tabs of equal width, choosing index 3 scrolls by one tab width,
					// while indices 0 and 1 aim at a negative offset, toward the start of the row.
					mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft() : 0)
							- ((RadioButton) rg_nav_content.getChildAt(2))
									.getLeft(), 0);
				}
			}
		});
	}

	private void findViewById() {
		mHsv = (HorizontalScrollView) findViewById(R.id.hyzz_mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.hyzz_rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.hyzz_iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.hyzz_pager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hyzz_tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * For example, a screen 1080 px wide gives 270 px per tab, so the four tabs fill the width;
	 * the width must be set before initNavigationHSV lays the buttons out.
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		indicatorWidth = dm.widthPixels / 4;
		LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		mAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		mAdapter.setOnReloadListener(new OnReloadListener() {

			@Override
			public void onReload() {
				// Only this activity's list reference is cleared; the adapter keeps its own
				// reference to the list it was given.
				fragments = null;
			}
		});
		mViewPager.setAdapter(mAdapter);
	}

	private void initNavigationHSV() {
		rg_nav_content.removeAllViews();
		for (int i = 0; i < CONTENT.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			if (i == 0) {
				// Checked before the change listener exists, so no animation runs; the indicator
				// is already at left 0, which matches currentIndicatorLeft.
				rb.setChecked(true);
			}
			rb.setId(i);
			rb.setText(CONTENT[i]);
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	/**
	 * Lets other code reach the adapter, for example to call reLoad.
	 */
	public MyPagerAdapter getAdapter() {
		return mAdapter;
	}

}
