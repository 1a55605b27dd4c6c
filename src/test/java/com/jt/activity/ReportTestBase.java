package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jt.StubTestBase;
import com.jt.pulltorefresh.PullToRefreshListView;
import com.jt.syh_beauty.R;
import com.jt.util.Util;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Records sales and top-ups at the stand-in as the app sends them, and reads list rows. */
abstract class ReportTestBase extends StubTestBase {

	/** A signed POST like the app's; the reply must be a success. */
	static JSONObject post(String endpoint, String fields) throws Exception {
		JSONObject jo = signedPost(endpoint, fields);
		assertEquals(jo.toString(), "000", jo.getString("result_code"));
		return jo;
	}

	/** A manager, with the branch list Main_Activity loads. */
	static void asManagerOfBranches() throws Exception {
		asManager();
		Util.branchLists = Util.jsonToBranchLists(post("BranchList.aspx", "branch_id=1&user_code=admin").toString());
	}

	/** Picks a row of the branch popup last shown. */
	static void pickBranch(int row) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.popwindow_lv)).performItemClick(null, row, row);
	}

	/** Closes the popup last shown from outside the app's own close paths. */
	static void dismissPopup() {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
	}

	/** One line of product at amount, paid in cash; card "" is a walk-in; take is take_user items. */
	static void sale(String branch, String card, String product, double amount, String take) throws Exception {
		sale(branch, card, product, "", amount, take);
	}

	/** The same, counted off the member's count card meter. */
	static void sale(String branch, String card, String product, String meter, double amount, String take)
			throws Exception {
		post("SaleOrder.aspx", "branch_id=" + branch + "&card_no=" + card + "&member_type="
				+ (card.isEmpty() ? 0 : 1) + "&is_credit=0&receivable=" + amount + "&paidin=" + amount + "&cash="
				+ amount + "&product={\"product\":[{\"product_id\":\"" + product + "\",\"meter_id\":\"" + meter + "\",\"price\":"
				+ amount + ",\"pkg_num\":1,\"discount\":1,\"amount_sales\":" + amount + ",\"take_user\":[" + take
				+ "]}]}");
	}

	/** A fixed commission for an employee, as Util.TcToJson writes it. */
	static String take(String employee, double amount) {
		return "{\"employee_id\":\"" + employee + "\",\"take_type\":2,\"ratio\":0,\"amount\":" + amount
				+ ",\"order_type\":0,\"pos_type\":0}";
	}

	/** The rows a list shows, without the pull-to-refresh header; null before any. */
	static ListAdapter rows(View list) {
		ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
				: (ListView) list;
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(View list) {
		ListAdapter a = rows(list);
		return a == null ? -1 : a.getCount();
	}

	/** The first page, the next when scrolled to the end, then a toast at the end again. */
	static void pageThrough(PullToRefreshListView list, int first, int all) {
		ListView lv = list.getRefreshableView();
		waitFor(() -> count(list) == first);
		lv.setSelection(first);
		waitFor(() -> count(list) == all);
		lv.setSelection(1);
		waitFor(() -> lv.getFirstVisiblePosition() == 1);
		lv.setSelection(all);
		waitFor(() -> "已到最后一条!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text a row shows in view id. */
	static String cell(View list, int row, int id) {
		return text(rows(list).getView(row, null, (ViewGroup) list), id);
	}
}
