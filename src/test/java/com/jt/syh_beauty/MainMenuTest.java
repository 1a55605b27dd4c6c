/*
 * Tests the main menu's two tile grids. Without asManager the screen shows 张丽 and six tiles in
 * gridview1. A manager sees four tiles in gridview2 and gets the branch list loaded into
 * Util.branchLists. tile and open find a tile by its position among the grid's children, which
 * works only once the grid has laid the tiles out; that is why the tests wait on the child count.
 */
package com.jt.syh_beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.jt.StubTestBase;
import com.jt.activity.HYKK_Activity;
import com.jt.activity.Order_Activity;
import com.jt.activity.Setting_Activity;
import com.jt.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends StubTestBase {

	private static String tile(GridView g, int position) {
		return text(g.getChildAt(position), R.id.mian_item_text2);
	}

	/** Clicks a laid-out tile; returns the activity it starts. */
	private static String open(Main_Activity a, GridView g, int position) {
		// performItemClick calls the grid's listener as a tap would, and the started intent is
		// then taken off the queue.
		g.performItemClick(g.getChildAt(position), position, position);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void staffSeesSixTilesThatOpenTheirScreens() {
		Main_Activity a = Robolectric.setupActivity(Main_Activity.class);
		GridView g = a.findViewById(R.id.gridview1);
		waitFor(() -> g.getChildCount() == 6);
		assertEquals(View.VISIBLE, g.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.gridview2).getVisibility());
		assertEquals("张丽", text(a, R.id.tv_name));
		assertEquals("消费开单", tile(g, 3));
		assertEquals(Order_Activity.class.getName(), open(a, g, 3));
		assertEquals("新开卡", tile(g, 4));
		assertEquals(HYKK_Activity.class.getName(), open(a, g, 4));
		a.findViewById(R.id.tv_setting).performClick();
		assertEquals(Setting_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void managerSeesFourTilesAndTheBranches() {
		asManager();
		Main_Activity a = Robolectric.setupActivity(Main_Activity.class);
		GridView g = a.findViewById(R.id.gridview2);
		// The branch list and the tiles both load after replies arrive, so the wait covers both.
		waitFor(() -> Util.branchLists != null && g.getChildCount() == 4);
		assertEquals(View.GONE, a.findViewById(R.id.gridview1).getVisibility());
		assertEquals("会员增长分析", tile(g, 3));
		assertEquals(2, Util.branchLists.length);
		assertEquals("分店", Util.branchLists[1].getBranch_name());
		// the first Back only warns (the second would end the process)
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Only a toast: the activity keeps running after the first Back.
		assertFalse(a.isFinishing());
	}
}
