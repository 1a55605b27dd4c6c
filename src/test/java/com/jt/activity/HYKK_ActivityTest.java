/*
 * Opens a card through the whole form and commission flow, then reads the new member and the
 * commission back from the server. The level spinner fills from the server, so the test waits for
 * its two levels before acting.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jt.syh_beauty.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HYKK_ActivityTest extends ActivityFlow {

	/** Touches the field and sets the date on the picker it opens. */
	private static void pickDate(EditText et, int year, int month, int day) {
		long t = SystemClock.uptimeMillis();
		et.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The latest alert dialog is the one the touch opened. DatePicker months are zero-based,
		// so month 2 becomes 03 and month 11 becomes 12.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(year, month, day);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		frame();
	}

	@Test
	public void openCardStoresTheMemberAndTheCommissionAmount() throws Exception {
		HYKK_Activity kk = Robolectric.setupActivity(HYKK_Activity.class);
		Spinner level = (Spinner) kk.findViewById(R.id.sp_hyjb);
		waitFor(() -> level.getAdapter() != null && level.getAdapter().getCount() == 2);
		TextView next = (TextView) kk.findViewById(R.id.tv_finish);
		next.performClick();
		assertEquals("会员卡号和储值必须输入", ShadowToast.getTextOfLatestToast());
		((EditText) kk.findViewById(R.id.et_hynumber)).setText("9001");
		next.performClick();
		// Only the card number is filled, so the stored-value check fails again and no next screen
		// opens.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(kk).peekNextStartedActivity());

		((EditText) kk.findViewById(R.id.et_xm)).setText("周敏");
		// Each click flips that switch from the state the screen gave it; the server later reports
		// both sex and is_lunar as 1.
		kk.findViewById(R.id.sb_xb).performClick();
		kk.findViewById(R.id.sb_rl).performClick();
		level.setSelection(1);
		frame();
		EditText birthday = (EditText) kk.findViewById(R.id.et_csrq);
		pickDate(birthday, 1992, 2, 8);
		assertEquals("1992-03-08", birthday.getText().toString());
		pickDate((EditText) kk.findViewById(R.id.et_dqrq), 2031, 11, 31);
		((EditText) kk.findViewById(R.id.et_hycz)).setText("1000");
		((EditText) kk.findViewById(R.id.et_zsje)).setText("200");
		next.performClick();
		ADD_TC_Activity tc = follow(kk, ADD_TC_Activity.class);
		tc.findViewById(R.id.tv_add_person).performClick();
		// Picks the staff member at position 2 with type 1, the fixed commission, and an amount of
		// 50.
		Add_person p = pickPerson(tc, 2, 1, "50");
		p.findViewById(R.id.tv_finish).performClick();
		giveBack(tc, p);
		tc.findViewById(R.id.tv_finish).performClick();
		waitFor(tc::isFinishing);
		assertEquals("开卡成功", ShadowToast.getTextOfLatestToast());

		JSONObject m = member("9001");
		// 1200 matches the 1000 stored plus the 200 typed into et_zsje.
		assertEquals(1200, m.getInt("amount_stored"));
		assertEquals("周敏 1 1 金卡 1992-03-08 2031-12-31", m.getString("member_name") + " " + m.getString("sex")
				+ " " + m.getString("is_lunar") + " " + m.getString("level_name") + " " + m.getString("birthday")
				+ " " + m.getString("time_limit"));
		JSONObject take = ask("TakeList.aspx", "employee_id=3").getJSONObject(0);
		assertEquals(50.0, take.getDouble("amount"), 0.001);
		// A fixed 50 is recorded with ratio 50 / 1000 = 0.05, so the base is the 1000 stored value
		// and not 1200.
		assertEquals(0.05, take.getDouble("ratio"), 0.001);
	}
}
