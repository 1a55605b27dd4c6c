package com.jt.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.jt.syh_beauty.R;
import com.jt.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CPLYFX_ActivityTest extends ReportTestBase {
	private CPLYFX_Activity a;

	/** The list of a tab's page, once the page has a view. */
	private View page(int tab) {
		View v = ((Fragment) a.getAdapter().getItem(tab)).getView();
		return v == null ? null : v.findViewById(R.id.one_list);
	}

	/** Waits until the tab lists just these products, each with its gross profit. */
	private void lists(int tab, String... rows) {
		waitFor(() -> page(tab) != null && count(page(tab)) == rows.length / 2);
		for (int i = 0; i < rows.length / 2; i++) {
			assertEquals(rows[2 * i], cell(page(tab), i, R.id.one_list_text1));
			assertEquals(rows[2 * i + 1], cell(page(tab), i, R.id.one_list_text5));
		}
	}

	@Test
	public void tabsMenuAndBranchReloadTheProfits() throws Exception {
		sale("1", "", "2", 268, ""); // bought at 80
		sale("1", "8001", "4", 88, ""); // bought at 40
		sale("2", "", "5", 68, ""); // bought at 30
		asManagerOfBranches();
		ActivityController<CPLYFX_Activity> c = Robolectric.buildActivity(CPLYFX_Activity.class).setup();
		a = c.get();
		lists(0, "烫发", "188.0", "洗发水", "48.0");
		RadioGroup tabs = a.findViewById(R.id.cplr_rg_nav_content);
		for (int tab = 1; tab < 4; tab++) {
			tabs.getChildAt(tab).performClick();
			lists(tab, "烫发", "188.0", "洗发水", "48.0");
		}

		((ListView) a.findViewById(R.id.menu_list)).performItemClick(null, 2, 2); // 产品
		assertEquals("2", Util.product_type);
		lists(3, "洗发水", "48.0");
		lists(2, "洗发水", "48.0");

		a.findViewById(R.id.cplr_tv_btn).performClick();
		pickBranch(1);
		assertEquals("2", Util.s_branch_id);
		assertEquals("分店", text(a, R.id.cplrfx_text_name));
		lists(3, "护发素", "38.0");

		a = c.recreate().get(); // as after a rotation, on the same tab
		lists(3, "烫发", "188.0", "洗发水", "48.0");
	}
}
