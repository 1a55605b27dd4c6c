/*
 * Exercises the turnover screen and the bar chart it shows. chart waits for the total line, draws
 * the chart onto an offscreen canvas and joins every text drawn, so assertions see bar values and
 * labels in drawing order. The tests move between days with the arrows, the date picker and a
 * horizontal fling, and they switch to the month view and to another branch. They also check that
 * staff stay on their own branch.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.jt.syh_beauty.R;
import com.jt.util.BarChart3D02View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

/**
 * Legacy graphics keep the shadow canvas's record of drawn text, which chart reads.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class YYTJ_ActivityTest extends ReportTestBase {
	private YYTJ_Activity a;

	private String text(int id) {
		return text(a, id);
	}

	/** Waits for the total, then gives the five amounts the chart draws over its labels. */
	private String chart(String total) {
		waitFor(() -> text(R.id.tv_amount).equals("营业总额：" + total));
		BarChart3D02View v = (BarChart3D02View) ((LinearLayout) a.findViewById(R.id.pie)).getChildAt(0);
		Canvas c = new Canvas(Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888));
		// The view is never laid out on screen, so it gets a 500 by 400 size before drawing.
		v.layout(0, 0, 500, 400);
		v.draw(c);
		ShadowCanvas s = shadowOf(c);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.getTextHistoryCount(); i++)
			sb.append(s.getDrawnTextEvent(i).text).append(' ');
		return sb.toString().trim();
	}

	/** A finger swept across the screen by dx. */
	private void fling(float dx) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 160 + dx * i / 4, 420, 0));
	}

	@Test
	public void dayMonthArrowsPickerFlingAndBranch() throws Exception {
		sale("1", "", "4", 88, "");
		post("MemberStored.aspx", "card_no=8001&amount_cash=100&user_code=admin");
		sale("2", "", "1", 38, "");
		asManagerOfBranches();
		a = Robolectric.setupActivity(YYTJ_Activity.class);
		// Branch 1 has the 88 product sale and the 100 top-up; the 38 sale was made at branch 2.
		assertEquals("88 产品 0 服务 0 计次 100 充值 188 总额", chart("188.0"));
		assertEquals("产品营业额：88.0", text(R.id.tv_p));
		assertEquals("充值营业额：100.0", text(R.id.tv_stored));

		a.findViewById(R.id.tv_left).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(R.id.tv_date));
		assertEquals("0 产品 0 服务 0 计次 0 充值 0 总额", chart("0.0"));
		a.findViewById(R.id.tv_right).performClick();
		chart("188.0");

		a.findViewById(R.id.tv_btn).performClick(); // the branch list
		dismissPopup(); // as the back key or a touch outside does
		// Alpha back at 1 means closing the popup outside the app's own paths still restores the
		// window.
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
		a.findViewById(R.id.tv_btn).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		pickBranch(1);
		assertEquals("分店", text(R.id.yytj_text_name));
		assertEquals("0 产品 38 服务 0 计次 0 充值 38 总额", chart("38.0"));

		a.findViewById(R.id.tv_date).performClick(); // another day of this month
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		day = Calendar.getInstance();
		// Day 1 of this month, or day 2 when today is the 1st, so the picked date always differs
		// from today yet stays in the same month.
		day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String picked = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		waitFor(() -> text(R.id.tv_date).equals(picked));
		// The picked day has none of today's sales, but the month containing it does.
		chart("0.0");
		fling(120); // to the month
		chart("38.0");
		fling(-120); // back to the day
		chart("0.0");
		a.findViewById(R.id.tv_month).performClick();
		chart("38.0");
	}

	@Test
	public void staffSeeTheirOwnBranchAndPickNone() throws Exception {
		sale("2", "", "1", 38, "");
		a = Robolectric.setupActivity(YYTJ_Activity.class);
		chart("0.0"); // not the sale of 分店
		assertEquals(View.INVISIBLE, a.findViewById(R.id.yytj_text_name).getVisibility());
		// Staff cannot open the branch list.
		assertFalse(a.findViewById(R.id.tv_btn).isClickable());
	}
}
