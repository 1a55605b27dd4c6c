/*
 * Exercises the commission query. query opens TCCX_Activity, checks its default start date and
 * selects an employee in the spinner. It then builds TCXQ_Activity from the intent that the query
 * button starts and returns that screen's list. The test seeds commissions for two employees and
 * reads them back as a manager, with paging, and then as staff.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.jt.pulltorefresh.PullToRefreshListView;
import com.jt.syh_beauty.R;
import com.jt.util.Util;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TCCX_ActivityTest extends ReportTestBase {

	/** Checks the default start date is a week back, picks the spinner row, queries, and starts the list it opens. */
	private static PullToRefreshListView query(int person) throws Exception {
		TCCX_Activity a = Robolectric.setupActivity(TCCX_Activity.class);
		String start = ((EditText) a.findViewById(R.id.et_startdate)).getText().toString();
		long back = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start).getTime();
		// 604800000 ms is 7 days; the one-minute slack covers the time between the screen filling
		// the field and this check.
		assertTrue(start, Math.abs(back - 604800000L) < 60000);
		Spinner sp = a.findViewById(R.id.sp_person);
		// A manager sees three employees and staff only themselves; reaching that count shows the
		// spinner has loaded.
		waitFor(() -> sp.getCount() == (Util.isStaff ? 1 : 3));
		sp.setSelection(person);
		// Runs the spinner's selection callback before the query button reads the choice.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.tv_query).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(TCXQ_Activity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(TCXQ_Activity.class, it).setup().get().findViewById(R.id.lv);
	}

	@Test
	public void managerPicksAnyStaffAndStaffSeeTheirOwn() throws Exception {
		post("OpenCard.aspx", "card_no=8100&user_name=周敏&level_id=1&amount_stored=300&amount_give=0&user_code=admin"
				+ "&take_user=[" + take("2", 30) + "]");
		for (int i = 1; i <= 10; i++)
			post("MemberStored.aspx", "card_no=8001&amount_cash=100&user_code=admin&take_user=[" + take("2", i) + "]");
		post("MemberStored.aspx", "card_no=8002&amount_cash=95&user_code=admin&take_user=[" + take("1", 9.5) + "]");

		asManager();
		PullToRefreshListView lv = query(1); // 王芳 of 张丽, 王芳, 李强
		// Employee 2 has ten top-up commissions plus the opening one, so the first page holds 10
		// and scrolling loads the 11th.
		pageThrough(lv, 10, 11);
		assertEquals("王芳", cell(lv, 0, R.id.tv_name));
		assertEquals("充值", cell(lv, 0, R.id.tv_type));
		// The newest entry, the top-up worth 10, comes first, and the opening's 30 is last at row
		// 10.
		assertEquals("10", cell(lv, 0, R.id.tv_text));
		assertEquals("开卡", cell(lv, 10, R.id.tv_type));
		assertEquals("30", cell(lv, 10, R.id.tv_text));

		asStaff();
		// query expects a single spinner row when this flag is set.
		Util.isStaff = true;
		PullToRefreshListView own = query(0);
		waitFor(() -> count(own) == 1);
		assertEquals("张丽", cell(own, 0, R.id.tv_name));
		assertEquals("9.5", cell(own, 0, R.id.tv_text));
	}
}
