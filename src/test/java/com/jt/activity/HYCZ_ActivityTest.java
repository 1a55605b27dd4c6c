/*
 * Runs a recharge from the form through the commission screen to the server. It covers the checks
 * on an empty card and cash, the hand-off to ADD_TC_Activity, the saved balance and commission,
 * and a failed submit.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jt.syh_beauty.R;
import com.jt.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HYCZ_ActivityTest extends ActivityFlow {

	@Test
	public void rechargeRaisesBalanceAndRecordsTheCommissionAmount() throws Exception {
		HYCZ_Activity cz = Robolectric.setupActivity(HYCZ_Activity.class);
		TextView next = (TextView) cz.findViewById(R.id.tv_finish);
		next.performClick();
		assertEquals("会员卡号和现金必须输入", ShadowToast.getTextOfLatestToast());
		((EditText) cz.findViewById(R.id.et_hy)).setText("8001");
		next.performClick();
		// The second click still lacks cash, so it shows another toast and starts nothing.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(cz).peekNextStartedActivity());

		((EditText) cz.findViewById(R.id.et_xj)).setText("200");
		((EditText) cz.findViewById(R.id.et_yhk)).setText("50");
		((EditText) cz.findViewById(R.id.et_zscz)).setText("30");
		next.performClick();
		// A full form finishes the recharge screen and starts ADD_TC_Activity in its place.
		assertTrue(cz.isFinishing());
		ADD_TC_Activity tc = follow(cz, ADD_TC_Activity.class);
		tc.findViewById(R.id.tv_add_person).performClick();
		Add_person p = pickPerson(tc, 1, 0, "0.1");
		p.findViewById(R.id.tv_finish).performClick();
		giveBack(tc, p);
		ListView lv = (ListView) tc.findViewById(R.id.lv_person);
		assertEquals(1, lv.getAdapter().getCount());
		// 20.00 is 0.1 of the 200 cash alone, so the et_yhk and et_zscz amounts are not part of
		// the commission base.
		assertEquals("20.00", text(lv.getAdapter().getView(0, null, lv), R.id.tv_text));

		tc.findViewById(R.id.tv_finish).performClick();
		waitFor(tc::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(780, member("8001").getInt("amount_stored"));
		// The staff member at spinner position 1 is filed by the server under employee_id 2.
		JSONObject take = ask("TakeList.aspx", "employee_id=2").getJSONObject(0);
		assertEquals(20.0, take.getDouble("amount"), 0.001);
		assertEquals(0.1, take.getDouble("ratio"), 0.001);

		// Pointing the app at the download/ path makes the reply unparseable, so the same submit
		// shows 提交失败 and the screen stays open.
		Util.Server_Url = server.getUrl() + "download/"; // a reply that is not JSON
		ADD_TC_Activity again = Robolectric.buildActivity(ADD_TC_Activity.class, tc.getIntent()).setup().get();
		again.findViewById(R.id.tv_finish).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}
