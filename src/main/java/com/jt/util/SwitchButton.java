/*
 * A clickable TextView that holds one boolean: true shows the on text on blue, false shows the off
 * text on grey. setType picks the pair of texts and the starting state, and each click flips the
 * state, repaints, then tells the listener.
 */
package com.jt.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 两种状态的开关按钮: 点击切换, 显示当前状态的文字, 背景颜色区分开/关
 */
public class SwitchButton extends TextView {

	private static final int COLOR_ON = Color.rgb(0x2E, 0x9B, 0xD6);
	private static final int COLOR_OFF = Color.rgb(0x99, 0x99, 0x99);

	private String onText = "ON";
	private String offText = "OFF";
	private boolean state = true;
	private OnChangeListener mListener;

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Called by both constructors, so a button inflated from a layout gets the same look and text
	 * as one built in code.
	 */
	private void init() {
		setClickable(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		refresh();
	}

	/**
	 * 设置两种状态的文字和初始状态
	 * 0 登录: 管理员/员工; 1 开单: 会员/散客; 2 性别: 男/女; 3 生日: 农历/公历
	 */
	public void setType(int type) {
		// Any other type keeps the current texts and state, and refresh still runs.
		switch (type) {
		case 0:
			onText = "管理员";
			offText = "员工";
			// Util.isStaff=false 表示管理员
			state = !Util.isStaff;
			break;
		case 1:
			onText = "会员";
			offText = "散客";
			state = true;
			break;
		case 2:
			onText = "男";
			offText = "女";
			state = false;
			break;
		case 3:
			onText = "农历";
			offText = "公历";
			state = false;
			break;
		default:
			break;
		}
		refresh();
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so onChange receives the new value.
		state = !state;
		refresh();
		if (mListener != null) {
			mListener.onChange(this, state);
		}
		return super.performClick();
	}

	private void refresh() {
		setText(state ? onText : offText);
		setBackgroundColor(state ? COLOR_ON : COLOR_OFF);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.mListener = listener;
	}

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}
}
