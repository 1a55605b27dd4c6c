/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no
 * package registry serves. Written from the app's own calls only (CPLYFX_Activity and
 * CplrfxFragment): the menu is laid over the activity's content as a side panel that
 * toggle() shows and hides. It does not slide, drag, fade or draw a shadow, so those
 * settings are taken and ignored.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** setMode: the menu on the left or on the right side */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/** setTouchModeAbove: opened by a swipe from the screen's margin */
	public static final int TOUCHMODE_MARGIN = 0;
	/** attachToActivity: the menu is laid over the whole window */
	public static final int SLIDING_WINDOW = 0;

	private int mMode = LEFT;
	private int mBehindOffset;

	public SlidingMenu(Activity activity) {
		super(activity);
		// the panel takes the touches that land on it, and starts hidden
		setClickable(true);
		setBackgroundColor(Color.WHITE);
		setVisibility(View.GONE);
	}

	/** LEFT or RIGHT */
	public void setMode(int mode) {
		mMode = mode;
		updateLayout();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/** the part of the content that stays visible beside the open menu */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		updateLayout();
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	/** lays the (hidden) menu over the activity's content view */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, makeLayoutParams());
	}

	/** inflates the menu layout into the panel */
	public void setMenu(int layoutRes) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
	}

	/** shows the menu when hidden, hides it when shown */
	public void toggle() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			bringToFront();
		}
	}

	private FrameLayout.LayoutParams makeLayoutParams() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int width = Math.max(0, screenWidth - mBehindOffset);
		return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
				(mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);
	}

	private void updateLayout() {
		if (getParent() != null) {
			setLayoutParams(makeLayoutParams());
		}
	}
}
