/*
 * Shows a member's detail screen from a hand-built row, then checks its two buttons. The bills
 * screen lists only this member's sales, newest first, and the recharge button opens
 * HYCZ_Activity.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jt.pulltorefresh.PullToRefreshListView;
import com.jt.syh_beauty.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HYXQ_ActivityTest extends ReportTestBase {

	@Test
	public void showsMemberAndPagesTheirBillsAndOpensRecharge() throws Exception {
		// Eleven sales with amounts 1 to 11 go to card 8001, and one sale of 268 goes to 8002,
		// which must not appear.
		for (int i = 1; i <= 11; i++)
			sale("1", "8001", "1", i, "");
		sale("1", "8002", "2", 268, "");
		HashMap<String, Object> row = new HashMap<>(); // as HYCX_Activity fills it for card 8001
		row.put("name", "陈静");
		row.put("phone", "13900000001");
		row.put("sex", R.drawable.woman);
		row.put("birthday", "1990-05-12");
		row.put("creatdate", "2024-03-01 10:00:00");
		row.put("level", "普通卡");
		row.put("no", "8001");
		row.put("member_id", "1");
		row.put("type", "普通卡");
		row.put("date", "2030-12-31");
		row.put("money", "500");
		HYXQ_Activity a = Robolectric.buildActivity(HYXQ_Activity.class,
				new Intent().putExtra("data", row)).setup().get();
		assertEquals("陈静", text(a, R.id.tv_name));
		assertEquals("NO:8001", text(a, R.id.tv_no));
		assertEquals("普通卡", text(a, R.id.tv_level));
		assertEquals("500", text(a, R.id.tv_money));

		// tv_query starts XFMX_Activity for this member, and that screen shows the member's name.
		a.findViewById(R.id.tv_query).performClick();
		Intent bills = shadowOf(a).getNextStartedActivity();
		assertEquals(XFMX_Activity.class.getName(), bills.getComponent().getClassName());
		XFMX_Activity x = Robolectric.buildActivity(XFMX_Activity.class, bills).setup().get();
		assertEquals("陈静", text(x, R.id.tv_name));
		PullToRefreshListView lv = x.findViewById(R.id.lv);
		pageThrough(lv, 10, 11);
		assertEquals("洗剪吹", cell(lv, 0, R.id.tv_fwcp));
		assertEquals("11", cell(lv, 0, R.id.tv_money)); // newest first
		// The eleventh row holds amount 1, the first sale, so all eleven of card 8001's bills are
		// listed.
		assertEquals("1", cell(lv, 10, R.id.tv_money)); // member 2's bill is not theirs

		a.findViewById(R.id.tv_cz).performClick();
		assertEquals(HYCZ_Activity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
