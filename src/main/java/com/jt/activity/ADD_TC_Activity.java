/*
 * Collects staff commission entries for a recharge or card-opening transaction and submits the
 * transaction to the server. The "class" extra picks the mode. Tapping add opens Add_person, and
 * each comma-separated result becomes a row in list, shown through the SimpleAdapter. On finish,
 * list is turned into the take_user string and a worker thread builds a signed form body from this
 * activity's intent extras and posts it. _handle then receives the reply on the main thread, shows
 * its description and closes the screen.
 */
package com.jt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.syh_beauty.R;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ADD_TC_Activity extends Activity implements View.OnClickListener {
	private TextView tv_add_person, tv_back, tv_finish;
	private ListView lv;
	private SimpleAdapter adapter;
	/**
	 * init reassigns this before binding the adapter, and the adapter holds that same instance, so
	 * adding to it and calling notifyDataSetChanged updates the view.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private HashMap<String, Object> hash = new HashMap<String, Object>();
	/**
	 * Stays empty when finish is tapped with no rows, so the request then carries take_user with
	 * no value.
	 */
	private String take_user = "";
	String timestamp, sign, branch_id, user_code, tc_class;
	String card_no, amount_cash, amount_card, amount_give, amount_voucher,
			amount_stored, sex, birthday, is_lunar, mobile, time_limit,
			level_id, user_name;

	Dialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tc);
		init();
		// The caller must supply the "class" extra, because onClick calls equals on it; it is set
		// here before any click can run.
		tc_class = getIntent().getStringExtra("class");
	}

	private void init() {
		tv_add_person = (TextView) findViewById(R.id.tv_add_person);
		tv_add_person.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv_person);
		list = new ArrayList<HashMap<String, String>>();
		adapter = new SimpleAdapter(this, list, R.layout.item_person,
				new String[] { "id", "name", "type", "amount" }, new int[] {
						R.id.tv_number, R.id.tv_name, R.id.tv_type,
						R.id.tv_text });
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_add_person) {
			Intent intent = new Intent(ADD_TC_Activity.this, Add_person.class);
			// The amount handed to Add_person comes from the "xianjin" extra in recharge mode and
			// from "hycz" in card-opening mode. In any other mode no money extra is sent, and
			// Double.valueOf throws if the chosen extra is not numeric.
			if (tc_class.equals("充值")) {
				intent.putExtra("money", Double.valueOf(getIntent()
						.getStringExtra("xianjin")));
			} else if (tc_class.equals("开卡")) {
				intent.putExtra("money", Double.valueOf(getIntent()
						.getStringExtra("hycz")));
			}
			startActivityForResult(intent, 0);
		} else if (v == tv_back) {
			finish();
		} else if (v == tv_finish) {
			if (list.size() != 0) {
				take_user = Util.TcToJson(list);
			}
			// Only the two known modes send anything; any other class value makes finish do
			// nothing.
			if (tc_class.equals("充值")) {
				SendCzJsonStr();
			} else if (tc_class.equals("开卡")) {
				SendKkJsonStr();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String result = msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(result);
					// Either result code shows the server's result_desc and closes the activity.
					// Only a reply that is not valid JSON keeps the screen open, with a failure
					// toast instead.
					if (jo.get("result_code").equals("000")) {
						Toast.makeText(getApplicationContext(),
								jo.get("result_desc").toString(),
								Toast.LENGTH_SHORT).show();// 程序提示 短
					} else {
						Toast.makeText(getApplicationContext(),
								jo.get("result_desc").toString(),
								Toast.LENGTH_SHORT).show();// 程序提示 短
					}
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提交失败",
							Toast.LENGTH_SHORT).show();
				}
				// dlg was shown by the send method that started this request, so it is dismissed
				// in both outcomes.
				dlg.dismiss();
				break;
			}
		}
	};

	/**
	 * Recharge request: reads the card number and the cash, bank card, voucher and gift amounts
	 * from this activity's intent and posts them with the commission string to MemberStored.aspx.
	 */
	private void SendCzJsonStr() {
		dlg = Util.createLoadingDialog(ADD_TC_Activity.this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				// The sign is an MD5 of a fixed credential string plus this fresh timestamp, so
				// each request's timestamp matches its signature.
				timestamp = Util.getnewtime();
				sign = Util
						.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
								+ timestamp);
				branch_id = Util.branch_id;
				// The amounts are forwarded as the raw extra strings, without encoding, in the
				// form body.
				card_no = getIntent().getStringExtra("huiyuanka");
				amount_cash = getIntent().getStringExtra("xianjin");
				amount_card = getIntent().getStringExtra("yinhangka");
				amount_voucher = getIntent().getStringExtra("daijinquan");
				amount_give = getIntent().getStringExtra("zengsongchuzhi");
				user_code = Util.user_code;

				String param = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&card_no=" + card_no
						+ "&amount_cash=" + amount_cash + "&amount_card="
						+ amount_card + "&amount_voucher=" + amount_voucher
						+ "&amount_give=" + amount_give + "&user_code="
						+ user_code + "&take_user=" + take_user;

				HttpConnectToServer serverlist = new HttpConnectToServer();
				String result = serverlist.sendPost(Util.Server_Url
						+ "MemberStored.aspx", param);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				_handle.sendMessage(msg);
			}

		});
		th.start();
	}

	/**
	 * Card-opening request: reads the member's details, card number and stored and gift amounts
	 * from the intent and posts them to OpenCard.aspx.
	 */
	private void SendKkJsonStr() {
		dlg = Util.createLoadingDialog(ADD_TC_Activity.this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				timestamp = Util.getnewtime();
				sign = Util
						.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
								+ timestamp);
				branch_id = Util.branch_id;
				user_code = Util.user_code;
				sex = getIntent().getStringExtra("xb");
				birthday = getIntent().getStringExtra("csrq");
				is_lunar = getIntent().getStringExtra("rl");
				mobile = getIntent().getStringExtra("sjhm");
				time_limit = getIntent().getStringExtra("dqrq");
				level_id = getIntent().getStringExtra("hyjb");
				amount_stored = getIntent().getStringExtra("hycz");
				card_no = getIntent().getStringExtra("hykh");
				amount_give = getIntent().getStringExtra("zsje");
				// Only the name is URI-encoded; the other values go into the body exactly as the
				// extras hold them.
				user_name = Uri.encode(getIntent().getStringExtra("xm"));

				String param = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&card_no=" + card_no
						+ "&amount_give=" + amount_give + "&user_code="
						+ user_code + "&sex=" + sex + "&birthday=" + birthday
						+ "&is_lunar=" + is_lunar + "&mobile=" + mobile
						+ "&time_limit=" + time_limit + "&level_id=" + level_id
						+ "&amount_stored=" + amount_stored + "&user_name="
						+ user_name + "&take_user=" + take_user;

				HttpConnectToServer serverlist = new HttpConnectToServer();
				String result = serverlist.sendPost(Util.Server_Url
						+ "OpenCard.aspx", param);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				_handle.sendMessage(msg);
			}

		});
		th.start();
	}

	
	/**
	 * Add_person returns result code 1 with a "data" string split on commas, and the split must
	 * give at least seven parts. For example, "a,b,c,d,e,f,g" gives number a, name b, type c,
	 * ratio e, amount f and id g, with the fourth part unused. Other result codes, such as a
	 * cancelled screen, add nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			String[] temp = data.getExtras().getString("data").split(",");
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("number", temp[0]);
			hash.put("name", temp[1]);
			hash.put("type", temp[2]);
			hash.put("amount", temp[5]);
			hash.put("ratio", temp[4]);
			// These rows get order_type 2 and pos_type 0, while Add_cms_person marks its rows with
			// order_type 0.
			hash.put("order_type", "2");
			hash.put("pos_type", "0");
			hash.put("id", temp[6]);
			
			list.add(hash);
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
