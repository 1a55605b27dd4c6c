/*
 * Shows a four-tab analysis screen whose pages are CplrfxFragment instances in a ViewPager, with a
 * right-side sliding menu of three filter rows. onCreate resets shared values in Util, builds the
 * menu and the four fragments, then calls findViewById, initView and setListener in that order,
 * since the later two use the views the first looks up. The tab radio group and the pager drive
 * each other. A swipe clicks the matching radio button, and a checked button moves the indicator,
 * the pager and the tab strip's scroll.
 */
package com.jt.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jt.adpter.MyPagerAdapter;
import com.jt.adpter.MyPagerAdapter.OnReloadListener;
import com.jt.syh_beauty.R;
import com.jt.util.CplrfxFragment;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CPLYFX_Activity extends FragmentActivity implements
		OnClickListener {
	private LinearLayout layout;
	private TextView cplr_name;
	private LinearLayout cplr_tv_back;
	private ListView listView;
	private LinearLayout menu_btn;
	private SlidingMenu menu;
	// top_nav

	private RelativeLayout rl_nav;
	private HorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private int indicatorWidth;
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	// top_nav_end

	// viewpager
	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;
	// viewpager_end
	private String[] strings = { "全部", "服务", "产品" };
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private static final String[] CONTENT = new String[] { "本日", "本月", "本季度",
			"本年度", };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 各页的 Fragment 只能由本页带参数建立, 不交给系统按保存的状态重建
		super.onCreate(null);
		setContentView(R.layout.activity_cplrfx);
		layout = (LinearLayout) findViewById(R.id.cplr_tv_btn);
		cplr_tv_back = (LinearLayout) findViewById(R.id.cplr_tv_back);
		cplr_tv_back.setOnClickListener(this);
		cplr_name = (TextView) findViewById(R.id.cplrfx_text_name);
		cplr_name.setText(Util.branch_name);
		// Reset on every entry: the selected branch goes back to the user's own branch, and
		// product type goes back to "0".
		Util.s_branch_id = Util.branch_id;
		Util.product_type = "0";
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.slide_menu);

		menu_btn = (LinearLayout) findViewById(R.id.menu_btn);

		listView = (ListView) findViewById(R.id.menu_list);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// One menu row per entry of strings, stored under "name" to match the SimpleAdapter's from
		// array.
		for (int i = 0; i < strings.length; i++) {
			HashMap<String, Object> arg = new HashMap<String, Object>();
			arg.put("name", strings[i]);
			list.add(arg);
		}
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				list, R.layout.menu_list, new String[] { "name" },
				new int[] { R.id.menu_text1 });
		listView.setAdapter(adapter);
		// Keys "1" to "4" line up with the four CONTENT labels, so fragment n is pager page n-1
		// under tab n-1. Each fragment is handed the same header layout, menu button, menu, list
		// and title view.
		CplrfxFragment fragment1 = new CplrfxFragment("1", layout, menu_btn,
				menu, listView, cplr_name);
		CplrfxFragment fragment2 = new CplrfxFragment("2", layout, menu_btn,
				menu, listView, cplr_name);
		CplrfxFragment fragment3 = new CplrfxFragment("3", layout, menu_btn,
				menu, listView, cplr_name);
		CplrfxFragment fragment4 = new CplrfxFragment("4", layout, menu_btn,
				menu, listView, cplr_name);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		// Order matters: initView and setListener dereference rg_nav_content, iv_nav_indicator,
		// mViewPager and mHsv, which are only assigned here.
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

			@Override
			public void onPageSelected(int position) {
				// Clicking the button at the same index routes swipes through onCheckedChanged, so
				// the indicator and strip follow the page. The setCurrentItem made there targets
				// the page already shown.
				if(rg_nav_content != null && rg_nav_content.getChildCount() > position){
					((RadioButton)rg_nav_content.getChildAt(position)).performClick();				
				}
			}
		});
		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId works as a child index because initNavigationHSV gives each button its
				// index as id.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// The animation runs from the last stored left to the new button's left;
					// fillAfter keeps the indicator at its end point.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId))
									.getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					// Updated after the animation starts, so the next animation begins where this
					// one ends.
					currentIndicatorLeft = ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft();
					// For tabs 2 and 3 the target is the checked button's left minus the third
					// button's left; for tabs 0 and 1 it is minus that left alone. With 270-pixel
					// buttons, tab 3 (left 810) scrolls to 270 and tab 2 to 0. Tabs 0 and 1 ask
					// for -540, which the scroll view bounds at its start.
					mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft() : 0)
							- ((RadioButton) rg_nav_content.getChildAt(2))
									.getLeft(), 0);
				}
			}
		});
	}

	/**
	 * This no-argument helper only reuses the name; the calls inside pass an id, so they resolve
	 * to Activity.findViewById(int).
	 */
	private void findViewById() {
		rl_nav = (RelativeLayout) findViewById(R.id.cplr_rl_nav);
		mHsv = (HorizontalScrollView) findViewById(R.id.cplr_mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.cplr_rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.cplr_iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.cplrfx_pager);
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener here, so other ids fall through.
		switch (v.getId()) {
		case R.id.cplr_tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab is a quarter of the screen width, so 1080 pixels give 270, one slot per CONTENT
		// label. The indicator takes the same width.
		indicatorWidth = dm.widthPixels / 4;
		LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// indicatorWidth must already be set, because the buttons built here are sized with it.
		initNavigationHSV();
		mAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		mAdapter.setOnReloadListener(new OnReloadListener() {

			@Override
			public void onReload() {
				fragments = null;
			}
		});
		mViewPager.setAdapter(mAdapter);
	}

	private void initNavigationHSV() {
		// Cleared first so the group holds exactly the CONTENT buttons, which the index-as-id
		// lookups rely on.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < CONTENT.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			if (i == 0) {
				// The first tab starts checked to match the pager's initial page.
				rb.setChecked(true);
			}
			rb.setId(i);
			rb.setText(CONTENT[i]);
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	public MyPagerAdapter getAdapter() {
		return mAdapter;
	}

}
