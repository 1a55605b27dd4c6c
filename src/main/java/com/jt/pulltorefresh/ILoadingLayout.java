/*
 * Setters that restyle a pull-to-refresh loading header: labels for its pull, release and
 * refreshing states, last-updated text, typeface and drawable.
 */
package com.jt.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 *下拉刷新一些变量的设置
 */
public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	void setTextTypeface(Typeface tf);
	
	public void setLoadingDrawable(Drawable drawable);
	
	public void setLastUpdatedLabel(CharSequence label);
	
}
