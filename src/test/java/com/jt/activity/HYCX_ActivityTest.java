package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.jt.StubTestBase;
import com.jt.pulltorefresh.PullToRefreshListView;
import com.jt.syh_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

public class HYCX_ActivityTest extends StubTestBase {

	/** The name on the row at a list position (1 is the first member: the pull header is 0). */
	private static String name(ListView list, int position) {
		return text(list.getChildAt(position - list.getFirstVisiblePosition()), R.id.tv_name);
	}

	/** Member rows the list holds (the pull header not counted). */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount();
	}

	private static void pull(PullToRefreshListView lv, int action, float y) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void listsSearchesPagesAndRefreshes() throws Exception {
		for (int i = 1; i <= 10; i++) {
			assertEquals("000", signedPost("OpenCard.aspx", "card_no=" + (9000 + i) + "&user_name=会员" + i
					+ "&sex=1&mobile=1370000000" + i + "&level_id=1&amount_stored=100&user_code=1001")
					.getString("result_code"));
		}
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		HYCX_Activity a = Robolectric.setupActivity(HYCX_Activity.class);
		PullToRefreshListView lv = a.findViewById(R.id.lv);
		ListView list = lv.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		assertEquals("陈静", name(list, 1));

		// search by card number, then clear the search
		((EditText) a.findViewById(R.id.et_text)).setText("8002");
		a.findViewById(R.id.tv_search).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("刘洋", name(list, 1));
		((EditText) a.findViewById(R.id.et_text)).setText("");
		a.findViewById(R.id.tv_search).performClick();
		waitFor(() -> rows(list) == 10);

		// the last row loads the next page
		list.setSelection(list.getCount() - 1);
		waitFor(() -> rows(list) == 12);
		assertEquals("会员9", name(list, 11));

		// pulling down at the top starts over
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		pull(lv, MotionEvent.ACTION_DOWN, 10);
		pull(lv, MotionEvent.ACTION_MOVE, 400);
		pull(lv, MotionEvent.ACTION_UP, 400);
		waitFor(() -> rows(list) == 10);
		assertEquals("陈静", name(list, 1));

		// a row opens the member's details
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		HYXQ_Activity d = Robolectric.buildActivity(HYXQ_Activity.class, next).setup().get();
		assertEquals("刘洋", text(d, R.id.tv_name));
		assertEquals("NO:8002", text(d, R.id.tv_no));
		assertEquals("2000", text(d, R.id.tv_money));
	}
}
