/*
 * Checks the employee commission list. One sale with commissions for two employees gives a day row
 * for each. A later walk-in sale shows up once the month view is chosen.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jt.syh_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YGTC_ActivityTest extends ReportTestBase {

	private static void row(View lv, int row, String... texts) {
		int[] ids = { R.id.ygtc_item_name, R.id.ygtc_item_job_no, R.id.ygtc_item_perf, R.id.ygtc_item_amount };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], cell(lv, row, ids[i]));
	}

	@Test
	public void dayAndMonthRowsOfCommission() throws Exception {
		sale("1", "8001", "2", 268, take("2", 26.8) + "," + take("1", 10));
		asManager();
		YGTC_Activity a = Robolectric.setupActivity(YGTC_Activity.class);
		View lv = a.findViewById(R.id.ygtc_lv);
		waitFor(() -> count(lv) == 2);
		// Both employees credited on the 268 sale are shown its full amount as performance.
		row(lv, 0, "张丽", "工牌号：1001", "业绩：268.00", "提成：10.00");
		row(lv, 1, "王芳", "工牌号：1002", "业绩：268.00", "提成：26.80");

		sale("1", "", "1", 38, take("2", 3.8));
		a.findViewById(R.id.ygtc_tv_month).performClick();
		waitFor(() -> cell(lv, 1, R.id.ygtc_item_amount).equals("提成：30.60"));
		// The month totals add the 38 walk-in sale: 268 + 38 = 306 and 26.8 + 3.8 = 30.60.
		row(lv, 1, "王芳", "工牌号：1002", "业绩：306.00", "提成：30.60");
		assertEquals(2, count(lv));
	}
}
