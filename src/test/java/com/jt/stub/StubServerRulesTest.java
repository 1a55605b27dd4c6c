/*
 * Checks the server rules the screens rely on by posting signed bodies over HTTP, as the app does.
 * Balances are read from the member list and count-card uses from the meter list. sale builds an
 * order paid wholly from the stored balance. A refused call must return a result code other than
 * 000 and no data, and it must leave balances and uses unchanged.
 */
package com.jt.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.jt.StubTestBase;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import org.json.JSONObject;
import org.junit.Test;

/** The stand-in's rules the app's screens rest on, over HTTP with signed bodies as the app sends them. */
public class StubServerRulesTest extends StubTestBase {

	/**
	 * Sends a body with a timestamp and sign chosen by the caller, so a bad signature can be
	 * posted.
	 */
	private JSONObject post(String endpoint, String ts, String sign, String fields) throws Exception {
		return new JSONObject(HttpConnectToServer.sendPost(server.getUrl() + endpoint,
				"timestamp=" + ts + "&sign=" + sign + "&" + fields));
	}

	private double balance(String card) throws Exception {
		return signedPost("MemberList.aspx", "branch_id=1&card_no=" + card + "&page_num=1")
				.getJSONArray("data").getJSONObject(0).getDouble("amount_stored");
	}

	private int uses() throws Exception {
		return signedPost("MeterList.aspx", "card_no=8001").getJSONArray("data").getJSONObject(0).getInt("meter_count");
	}

	/**
	 * receivable, paidin and stored all equal the given amount, and every other tender is 0.
	 */
	private JSONObject sale(String card, String stored, String line) throws Exception {
		return signedPost("SaleOrder.aspx", "card_no=" + card + "&member_type=1&is_credit=0&receivable=" + stored
				+ "&paidin=" + stored + "&favourable=0&wipe=0&change=0&cash=0&card=0&stored=" + stored
				+ "&voucher=0&coupon=0&coupon_no=&remark=&cashier=1001&product={\"product\":[" + line + "]}");
	}

	private static void assertFailed(JSONObject reply) throws Exception {
		assertNotEquals("000", reply.getString("result_code"));
		assertFalse(reply.has("data"));
	}

	private static final String WASH = "{\"product_id\":\"1\",\"price\":\"38\",\"pkg_num\":\"1\",\"discount\":\"1\","
			+ "\"amount_sales\":\"38\",\"take_user\":[]}";

	@Test
	public void balanceRisesByTopUpAndFallsByStoredPayment() throws Exception {
		JSONObject r = signedPost("MemberStored.aspx", "card_no=8001&amount_cash=10&amount_card=20&amount_voucher=30"
				+ "&amount_give=40&user_code=1001&take_user=[]");
		assertEquals("000", r.getString("result_code"));
		// 500 + 10 + 20 + 30 + 40 = 600: cash, card, voucher and the gift all add to the balance.
		assertEquals(600, balance("8001"), 0.001);
		assertEquals("000", sale("8001", "38", WASH).getString("result_code"));
		assertEquals(562, balance("8001"), 0.001);
		// 563 is one more than the 562 left, so this stored payment is refused.
		assertFailed(sale("8001", "563", WASH));
		assertEquals(562, balance("8001"), 0.001);
	}

	@Test
	public void countCardLineTakesUsesOff() throws Exception {
		String line = "{\"product_id\":\"3\",\"meter_id\":\"1\",\"price\":\"150\",\"pkg_num\":\"%s\",\"discount\":\"1\","
				+ "\"amount_sales\":\"0\",\"take_user\":[]}";
		assertEquals("000", sale("8001", "0", String.format(line, "2")).getString("result_code"));
		assertEquals(3, uses());
		// Two uses left 3, so a line of four is more than remains and fails.
		assertFailed(sale("8001", "0", String.format(line, "4")));
		assertEquals(3, uses());
	}

	@Test
	public void cardInUseAndUnknownCardFail() throws Exception {
		assertFailed(signedPost("OpenCard.aspx", "card_no=8001&user_name=某人&sex=1&level_id=1&amount_stored=100&amount_give=0"
				+ "&user_code=1001&take_user=[]"));
		assertFailed(signedPost("MemberStored.aspx", "card_no=7777&amount_cash=10&user_code=1001&take_user=[]"));
		assertFailed(sale("7777", "0", WASH));
		assertFailed(signedPost("MemberList.aspx", "branch_id=1&card_no=7777&page_num=1"));
		// None of the refused calls touched card 8001's 500.
		assertEquals(500, balance("8001"), 0.001);
	}

	@Test
	public void pagesOfTenAndSignChecked() throws Exception {
		for (int i = 1; i <= 10; i++)
			assertEquals("000", signedPost("OpenCard.aspx", "card_no=" + (9000 + i) + "&user_name=会员" + i
					+ "&level_id=1&amount_stored=100&user_code=1001").getString("result_code"));
		JSONObject first = signedPost("MemberList.aspx", "branch_id=1&card_no=&page_num=1");
		assertEquals(10, first.getJSONArray("data").length());
		// The ten new cards together with the existing members need two pages of ten.
		assertEquals(2, first.getInt("total_page"));
		// The second row of page 2 is 9010, the last card opened.
		assertEquals("9010", signedPost("MemberList.aspx", "branch_id=1&card_no=&page_num=2")
				.getJSONArray("data").getJSONObject(1).getString("card_no"));
		String ts = Util.getnewtime();
		// The sign is computed over a wrong password, so the server must refuse the call.
		assertFailed(post("MemberList.aspx", ts, Util.stringToMD5("uid=YOUR_UID&upwd=wrong&timestamp=" + ts),
				"branch_id=1&card_no=&page_num=1"));
	}
}
