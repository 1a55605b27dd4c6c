/*
 * Tests the checkout screen on its own, started with the extras the order screen passes. checkout
 * waits until the card status shows or the activity ends. submit presses the confirm button,
 * answers the latest dialog and lets a frame pass so the reply is handled. The tests cover a
 * password card, a short payment booked as credit with a count-card line, a reply that is not JSON
 * and an unknown card.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.jt.syh_beauty.R;
import com.jt.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class XFKD_ActivityTest extends ActivityFlow {

	/** Starts the checkout with the extras Order_Activity passes, for one member and one order line. */
	private static XFKD_Activity checkout(String card, String amount, String line) {
		Intent it = new Intent().putExtra("type", 1).putExtra("card_no", card).putExtra("ysje", amount)
				.putExtra("ssje", amount).putExtra("product", "{\"product\":[{" + line
						+ ",\"discount\":1,\"take_user\":[]}]}");
		XFKD_Activity x = Robolectric.buildActivity(XFKD_Activity.class, it).setup().get();
		// An unknown card ends the activity without filling the status, so either outcome stops
		// the wait.
		waitFor(() -> text(x, R.id.tv_kzt).length() > 0 || x.isFinishing());
		return x;
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Clicks 确定 and answers the dialog it opens (the password when an EditText is in it). */
	private static void submit(XFKD_Activity x, String password) {
		x.findViewById(R.id.tv_next).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (password != null)
			((EditText) shadowOf(d).getView()).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		frame();
	}

	@Test
	public void passwordCardSellsOnlyWithTheRightPassword() throws Exception {
		XFKD_Activity x = checkout("8002", "268.0",
				"\"product_id\":\"2\",\"meter_id\":\"\",\"price\":\"268\",\"pkg_num\":\"1\",\"amount_sales\":268");
		assertEquals("2000 正常", text(x, R.id.tv_knye) + " " + text(x, R.id.tv_kzt));
		type(x, R.id.et_xj, "100");
		type(x, R.id.et_cz, "200");
		// Change is cash plus stored payment minus the total: 100 + 200 − 268 = 32.00.
		assertEquals("32.00", text(x, R.id.et_zl));
		submit(x, "0000");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the screen open and leaves the balance as it was.
		assertFalse(x.isFinishing());
		assertEquals(2000, member("8002").getInt("amount_stored"));
		submit(x, "1234");
		waitFor(x::isFinishing);
		assertEquals("结算成功", ShadowToast.getTextOfLatestToast());
		// Only the 200 stored payment leaves the card: 2000 − 200 = 1800.
		assertEquals(1800, member("8002").getInt("amount_stored"));
	}

	@Test
	public void shortfallAsksForCreditAndTheCountCardGoesDown() throws Exception {
		XFKD_Activity x = checkout("8001", "38.0",
				"\"product_id\":\"3\",\"meter_id\":\"1\",\"price\":\"300.0\",\"pkg_num\":\"2\",\"amount_sales\":38");
		double credit = member("8001").getDouble("amount_credit");
		type(x, R.id.et_cz, "20");
		// 20 paid against 38 leaves 18 short, shown as negative change.
		assertEquals("-18.00", text(x, R.id.et_zl));
		submit(x, null);
		assertEquals("是否需要挂账?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		waitFor(x::isFinishing);
		assertEquals("结算成功", ShadowToast.getTextOfLatestToast());
		// 500 − 20 = 480; the shortfall of 18 goes to credit instead of the balance.
		assertEquals(480, member("8001").getInt("amount_stored"));
		assertEquals(credit + 18, member("8001").getDouble("amount_credit"), 0.001);
		// pkg_num 2 takes two uses off the count card's meter, leaving 3.
		assertEquals(3, ask("MeterList.aspx", "card_no=8001").getJSONObject(0).getInt("meter_count"));
	}

	@Test
	public void unreadableReplyIsNotShownAsASale() {
		Intent it = new Intent().putExtra("ysje", "38.0").putExtra("ssje", "38.0"); // a walk-in
		XFKD_Activity x = Robolectric.buildActivity(XFKD_Activity.class, it).setup().get();
		type(x, R.id.et_xj, "38");
		Util.Server_Url = server.getUrl() + "download/"; // a reply that is not JSON
		x.findViewById(R.id.tv_next).performClick();
		waitFor(x::isFinishing);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownCardToastsAndCloses() {
		XFKD_Activity x = checkout("9999", "38.0", "\"product_id\":\"1\",\"amount_sales\":38");
		// The unknown card closes the screen during setup, before any input.
		assertTrue(x.isFinishing());
		assertEquals("您输入的会员卡号不存在", ShadowToast.getTextOfLatestToast());
	}
}
