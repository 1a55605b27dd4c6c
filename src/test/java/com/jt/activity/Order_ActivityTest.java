/*
 * Walks the order screen the way a user does. For each add button, addItem follows the started
 * Add_Activity, taps its first list row, fills the Add_cms_person form and finishes it. It then
 * hands each result back down the chain with giveBack. With three item lines collected, the test
 * presses next and checks the intent for XFKD_Activity: the card, the two totals and the product
 * JSON built from the lines.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jt.syh_beauty.R;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Order_ActivityTest extends ActivityFlow {

	/** Focuses the field, types the text and moves the focus on, as a user does. */
	private static void type(Activity a, int field, String text, int next) {
		EditText et = (EditText) a.findViewById(field);
		et.requestFocus();
		et.setText(text);
		// Derived fields such as et_jine are read only after this focus move.
		a.findViewById(next).requestFocus();
	}

	/** Adds the first item of a list through Add_Activity and Add_cms_person. */
	private static void addItem(Order_Activity o, int button, Consumer<Add_cms_person> fill) {
		o.findViewById(button).performClick();
		Add_Activity add = follow(o, Add_Activity.class);
		ListView lv = (ListView) add.findViewById(R.id.add_lv);
		// The adapter is set once the list reply arrives; clicking earlier would find no row 0.
		waitFor(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 0, 0);
		Add_cms_person item = follow(add, Add_cms_person.class);
		fill.accept(item);
		item.findViewById(R.id.tv_finish).performClick();
		// Results go back innermost first: the item's to Add_Activity, then Add_Activity's to the
		// order.
		giveBack(add, item);
		giveBack(o, add);
	}

	private static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void itemsComeBackGroupedAndNextCarriesTheAmounts() throws Exception {
		Order_Activity o = Robolectric.setupActivity(Order_Activity.class);
		((EditText) o.findViewById(R.id.et_hy_number)).setText("8001");
		addItem(o, R.id.tv_add_fw, item -> {
			((EditText) item.findViewById(R.id.et_jine)).setText("");
			// With the amount emptied, adding a person is refused with a toast and starts nothing.
			item.findViewById(R.id.tv_add_person).performClick();
			assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(item).peekNextStartedActivity());
			type(item, R.id.et_zhekou, "0.5", R.id.et_number);
			// Discount 0.5 gives 19.0, which puts the full price of this service at 38.
			assertEquals("19.0", text(item, R.id.et_jine));
		});
		addItem(o, R.id.tv_add_fw, item -> {
		});
		addItem(o, R.id.tv_add_jcxm, item -> {
			assertEquals("面部护理", text(item, R.id.tv_name));
			type(item, R.id.et_number, "2", R.id.et_zhekou);
			assertEquals("300.0", text(item, R.id.tv_price));
			type(item, R.id.et_zhekou, "1", R.id.et_number);
		});
		o.findViewById(R.id.tv_add_cp).performClick();
		Add_Activity add = follow(o, Add_Activity.class);
		waitFor(() -> ((ListView) add.findViewById(R.id.add_lv)).getAdapter() != null);
		// Backing out of the product list returns nothing, so lv_cp stays empty.
		add.findViewById(R.id.tv_back).performClick();
		giveBack(o, add);
		assertEquals("2 0 1", rows(o, R.id.lv_fw) + " " + rows(o, R.id.lv_cp) + " " + rows(o, R.id.lv_jcxm));

		o.findViewById(R.id.tv_next).performClick();
		Intent next = shadowOf(o).getNextStartedActivity();
		assertEquals(XFKD_Activity.class.getName(), next.getComponent().getClassName());
		// 76.0 and 57.0 match the two services alone: 38 + 38 before discount and 19 + 38 after
		// it.
		assertEquals("8001 76.0 57.0", next.getStringExtra("card_no") + " " + next.getStringExtra("ysje") + " "
				+ next.getStringExtra("ssje"));
		JSONArray lines = new JSONObject(next.getStringExtra("product")).getJSONArray("product");
		assertEquals(3, lines.length());
		JSONObject fw = lines.getJSONObject(0), jc = lines.getJSONObject(2);
		assertEquals("1 0.5 19.0", fw.getString("product_id") + " " + fw.getDouble("discount") + " "
				+ fw.getDouble("amount_sales"));
		assertEquals(1.0, lines.getJSONObject(1).getDouble("discount"), 0);
		// The count-card line keeps its meter, quantity 2 and unit price 300.
		assertEquals("3 1 2 300.0", jc.getString("product_id") + " " + jc.getString("meter_id") + " "
				+ jc.getString("pkg_num") + " " + jc.getDouble("price"));
	}
}
