/*
 * Drives the member-growth screen against the server. Each test first seeds cards, top-ups and
 * sales. It then opens the activity as a manager with the branch list loaded and reads totals and
 * per-level rows from the view of the first page's fragment. The field today holds that view and
 * is reassigned whenever the pager may have rebuilt it, so text(int) reads the current page.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jt.syh_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HYZZFX_ActivityTest extends ReportTestBase {
	/**
	 * Root view of the first pager page, read by text(int) and replaced after a branch change or
	 * recreation.
	 */
	private View today;

	private String text(int id) {
		return text(today, id);
	}

	@Test
	public void totalsAndLevelsOfTodayThenAnotherBranch() throws Exception {
		post("OpenCard.aspx", "branch_id=1&card_no=8100&user_name=周敏&level_id=2&amount_stored=1000&amount_give=200"
				+ "&user_code=admin");
		post("MemberStored.aspx", "card_no=8001&amount_cash=100&user_code=admin");
		sale("1", "8001", "3", "1", 150, ""); // a use of the count card
		sale("1", "8002", "2", 268, "");
		asManagerOfBranches();
		HYZZFX_Activity a = Robolectric.setupActivity(HYZZFX_Activity.class);
		today = ((Fragment) a.getAdapter().getItem(0)).getView();
		View levels = today.findViewById(R.id.two_list);
		// The level list fills after the reply arrives; two rows means both levels came back.
		waitFor(() -> count(levels) == 2);
		assertEquals("1", text(R.id.two_member_num));
		// 1100 is 8100's opening 1000 plus 8001's 100 top-up; the 200 gift is reported apart under
		// two_amount_give.
		assertEquals("1100.0", text(R.id.two_stored_total));
		assertEquals("150.0", text(R.id.two_amount_meter));
		assertEquals("200.0", text(R.id.two_amount_give));
		// 8001's 100 top-up and 150 count-card use fall in the first level row, and 8100's 1000
		// and 8002's 268 sale fall in the second.
		String[][] rows = { { "普通卡", "100.0", "150.0", "0.0" }, { "金卡", "1000.0", "0.0", "268.0" } };
		int[] ids = { R.id.two_list_text1, R.id.two_list_text2, R.id.two_list_text3, R.id.two_list_text4 };
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < 4; c++)
				assertEquals(rows[r][c], cell(levels, r, ids[c]));

		a.findViewById(R.id.hyzz_tv_btn).performClick();
		pickBranch(1); // 分店: nothing there
		assertEquals("分店", text(a, R.id.hyzz_text_name));
		// Picking a branch can replace the page view, so the lambda fetches it again on each poll
		// before reading the member count.
		waitFor(() -> (today = ((Fragment) a.getAdapter().getItem(0)).getView()) != null
				&& text(R.id.two_member_num).equals("0"));
		assertEquals("0.0", text(R.id.two_stored_total));
		assertEquals("0.0", cell(today.findViewById(R.id.two_list), 1, R.id.two_list_text2));
	}

	@Test
	public void backClosesThePopupAndRecreationKeepsThePages() throws Exception {
		asManagerOfBranches();
		ActivityController<HYZZFX_Activity> c = Robolectric.buildActivity(HYZZFX_Activity.class).setup();
		c.get().findViewById(R.id.hyzz_tv_btn).performClick();
		dismissPopup(); // as the back key or a touch outside does
		assertEquals(1f, c.get().getWindow().getAttributes().alpha, 0);
		HYZZFX_Activity a = c.recreate().get(); // as after a rotation
		waitFor(() -> (today = ((Fragment) a.getAdapter().getItem(0)).getView()) != null
				&& count(today.findViewById(R.id.two_list)) == 2);
	}
}
