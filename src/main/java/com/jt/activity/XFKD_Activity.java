/*
 * Checkout screen for one sale. It takes the amount due and the amount paid from the launching
 * intent and, for a member (intent "type" 1), loads the card's balance, credit, expiry, state and
 * password. Every edit to a watched payment field recomputes the change in zl. On finish, a
 * negative zl first asks whether to record the shortfall as credit, and a non-empty card_pwd
 * requires the password. The sale is then posted from a worker thread. Replies come back through
 * _handle: message 1 carries member details and message 2 carries the sale result, after which the
 * screen closes.
 */
package com.jt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.bean.MemberList;
import com.jt.syh_beauty.R;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class XFKD_Activity extends Activity implements View.OnClickListener,
		TextWatcher {

	private TextView tv_back, tv_ys, tv_ss, tv_finish, tv_knye, tv_gzje,
			tv_dqrq, tv_kzt;
	private EditText et_xj, et_cz, et_yhk, et_djq, et_tgq, et_tgqh, et_ml,
			et_zl, et_bz;
	private LinearLayout ll_hy;
	/**
	 * timestamp and sign are regenerated on the worker thread before each request, so every
	 * request is signed with a fresh timestamp.
	 */
	private String timestamp;
	private String sign;
	private String page_num = "1";
	Dialog dlg;
	private String branch_id;
	private String card_no;
	private String member_type;
	/**
	 * These request fields are only filled in SendBufService, immediately before the parameter
	 * string is built.
	 */
	private String is_credit;
	private String receivable;
	private String paidin;
	private String favourable;
	/**
	 * wipe and change start at "0" but are always overwritten from et_ml and et_zl when the sale
	 * is sent.
	 */
	private String wipe = "0";
	private String change = "0";
	private String cash;
	private String card;
	private String stored;
	private String voucher;
	private String coupon;
	private String coupon_no;
	private String remark;
	private String cashier;
	private String product;
	/**
	 * An empty string means no password prompt; the member lookup reply replaces it with the
	 * card's password.
	 */
	private String card_pwd = "";

	/**
	 * "ssje" must parse as a number, because afterTextChanged and SendBufService both pass tv_ss's
	 * text to Double.valueOf.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xfkd);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		ll_hy = (LinearLayout) findViewById(R.id.ll_hy);

		init();

		// 判断是否注册会员
		if (getIntent().getIntExtra("type", 0) == 1) {
			ll_hy.setVisibility(View.VISIBLE);
			getnetdata();
		} else {
			ll_hy.setVisibility(View.INVISIBLE);
			// Non-members cannot enter a stored-value amount; with the field left empty, cz stays
			// 0.
			et_cz.setEnabled(false);
		}

		// 获取从上一个Activity传递过来的值
		tv_ys.setText(getIntent().getStringExtra("ysje"));
		tv_ss.setText(getIntent().getStringExtra("ssje"));
	}

	/**
	 * et_tgqh, et_zl and et_bz get no watcher; et_zl is the output that afterTextChanged writes,
	 * so it is not an input to the calculation.
	 */
	private void init() {
		tv_ys = (TextView) findViewById(R.id.tv_ys);
		tv_ss = (TextView) findViewById(R.id.tv_ss);
		tv_knye = (TextView) findViewById(R.id.tv_knye);
		tv_gzje = (TextView) findViewById(R.id.tv_gzje);
		tv_dqrq = (TextView) findViewById(R.id.tv_dqrq);
		tv_kzt = (TextView) findViewById(R.id.tv_kzt);

		tv_finish = (TextView) findViewById(R.id.tv_next);
		tv_finish.setOnClickListener(this);

		et_xj = (EditText) findViewById(R.id.et_xj);
		et_xj.addTextChangedListener(this);

		et_cz = (EditText) findViewById(R.id.et_cz);
		et_cz.addTextChangedListener(this);

		et_yhk = (EditText) findViewById(R.id.et_yhk);
		et_yhk.addTextChangedListener(this);

		et_djq = (EditText) findViewById(R.id.et_djq);
		et_djq.addTextChangedListener(this);

		et_tgq = (EditText) findViewById(R.id.et_tgq);
		et_tgq.addTextChangedListener(this);

		et_tgqh = (EditText) findViewById(R.id.et_tgqh);

		et_ml = (EditText) findViewById(R.id.et_ml);
		et_ml.addTextChangedListener(this);
		et_zl = (EditText) findViewById(R.id.et_zl);

		et_bz = (EditText) findViewById(R.id.et_bz);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_back) {
			finish();
		} else if (v == tv_finish) {

			// zl >= 0 means the payments cover the paid amount. A negative zl is a shortfall, so
			// the user must confirm recording it as credit before sending.
			if (zl >= 0) {
				send();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否需要挂账?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										send();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * If the member lookup returned a password, it must be typed correctly before sending; a wrong
	 * entry only shows a toast and nothing is sent.
	 */
	private void send() {
		// 判断有无设置过密码
		if (card_pwd.equals("")) {
			SendBufService();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final EditText et_pwd = new EditText(this);
			builder.setView(et_pwd);
			builder.setMessage("请输入会员卡密码?")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// 判断密码输入是否正确
									if (card_pwd.equals(et_pwd.getText().toString())) {
										SendBufService();
									} else {
										Toast.makeText(XFKD_Activity.this, "密码错误", Toast.LENGTH_SHORT).show();
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Reads the screen and intent values, posts them to SaleOrder.aspx, and hands the raw reply to
	 * _handle as message 2.
	 */
	private void SendBufService() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				timestamp = Util.getnewtime();
				sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
						+ timestamp);
				branch_id = Util.branch_id;
				card_no = getIntent().getStringExtra("card_no");
				member_type = getIntent().getIntExtra("type", 0) + "";
				// is_credit is "1" exactly when the shortfall was confirmed in onClick, i.e. when
				// zl < 0.
				is_credit = zl < 0 ? "1" : "0";
				receivable = tv_ys.getText().toString();
				paidin = tv_ss.getText().toString();
				// Discount is due minus paid. For example, receivable "100" and paidin "80" give
				// "20.0", since a double concatenated to a string keeps its decimal.
				favourable = Double.valueOf(receivable)
						- Double.valueOf(paidin) + "";
				wipe = et_ml.getText().toString();
				change = et_zl.getText().toString();
				cash = et_xj.getText().toString();
				card = et_yhk.getText().toString();
				stored = et_cz.getText().toString();
				voucher = et_djq.getText().toString();
				coupon = et_tgq.getText().toString();
				// Only the two free-text fields are URL-encoded; the amounts are sent as typed.
				coupon_no = Uri.encode(et_tgqh.getText().toString());
				remark = Uri.encode(et_bz.getText().toString());
				cashier = Util.user_code;
				product = getIntent().getStringExtra("product");

				String params = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&card_no=" + card_no
						+ "&member_type=" + member_type + "&is_credit="
						+ is_credit + "&receivable=" + receivable + "&paidin="
						+ paidin + "&favourable=" + favourable + "&wipe="
						+ wipe + "&change=" + change + "&cash=" + cash
						+ "&card=" + card + "&stored=" + stored + "&voucher="
						+ voucher + "&coupon=" + coupon + "&coupon_no="
						+ coupon_no + "&remark=" + remark + "&cashier="
						+ cashier + "&product=" + product;
				String json = HttpConnectToServer.sendPost(Util.Server_Url
						+ "SaleOrder.aspx", params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = json;

				_handle.sendMessage(msg);
			}
		});
		th.start();
	}

	// 获取会员信息
	private void getnetdata() {
		dlg = Util.createLoadingDialog(this, "正在加载中");
		dlg.show();

		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				timestamp = Util.getnewtime();
				sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
						+ timestamp);
				branch_id = Util.branch_id;
				card_no = getIntent().getStringExtra("card_no");

				String params = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&card_no=" + card_no
						+ "&page_num=" + page_num;
				String json = HttpConnectToServer.sendPost(Util.Server_Url
						+ "MemberList.aspx", params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;

				_handle.sendMessage(msg);
			}
		});
		th.start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Change due: a positive value is money to hand back, a negative value is what the customer
	 * still owes.
	 */
	Double zl = 0.0;
	Double xj = 0.0;
	Double cz = 0.0;
	Double yhk = 0.0;
	Double djq = 0.0;
	Double tgq = 0.0;
	Double ml = 0.0;

	/**
	 * Recomputes every amount from scratch on any watched edit. An empty field, "." or "0.0"
	 * counts as 0. For example, paid 100 with cash 50, bank card 30 and rounding 5 gives
	 * (100-5-50-30)*-1 = -15, so 15 is still owed; cash 120 alone gives 20 change.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (et_xj.getText().length() > 0 && !et_xj.getText().toString().equals(".")
				&& !et_xj.getText().toString().equals("0.0")) {
			xj = Double.valueOf(et_xj.getText().toString());
		} else {
			xj = 0.0;
		}
		if (et_cz.getText().length() > 0 && !et_cz.getText().toString().equals(".")
				&& !et_cz.getText().toString().equals("0.0")) {
			cz = Double.valueOf(et_cz.getText().toString());
		} else {
			cz = 0.0;
		}
		if (et_yhk.getText().length() > 0 && !et_yhk.getText().toString().equals(".")
				&& !et_yhk.getText().toString().equals("0.0")) {
			yhk = Double.valueOf(et_yhk.getText().toString());
		} else {
			yhk = 0.0;
		}
		if (et_djq.getText().length() > 0 && !et_djq.getText().toString().equals(".")
				&& !et_djq.getText().toString().equals("0.0")) {
			djq = Double.valueOf(et_djq.getText().toString());
		} else {
			djq = 0.0;
		}
		if (et_tgq.getText().length() > 0 && !et_tgq.getText().toString().equals(".")
				&& !et_tgq.getText().toString().equals("0.0")) {
			tgq = Double.valueOf(et_tgq.getText().toString());
		} else {
			tgq = 0.0;
		}
		if (et_ml.getText().length() > 0 && !et_ml.getText().toString().equals(".")
				&& !et_ml.getText().toString().equals("0.0")) {
			ml = Double.valueOf(et_ml.getText().toString());
		} else {
			ml = 0.0;
		}
		zl = (Double.valueOf((tv_ss.getText().toString())) - ml - xj - cz - yhk
				- djq - tgq) * -1;
		// Multiplying 0.0 by -1 yields -0.0. The comparison is numeric and matches either zero, so
		// the result is reset to plain 0.0 before formatting.
		if (zl == -0.0) {
			zl = 0.0;
		}
		et_zl.setText(Util.TwoToDouble(zl));
	}

	/**
	 * Runs on the main thread, so the labels are updated and dialogs dismissed there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String str = msg.obj.toString();
				try {
					MemberList[] m = Util.jsonToMemberList(str);
					// If several members come back, each overwrites the labels in turn, so the
					// last entry's values and password remain.
					for (int i = 0; i < m.length; i++) {
						tv_knye.setText(m[i].getAmount_stored());
						tv_gzje.setText(m[i].getAmount_credit() + "");
						tv_dqrq.setText(m[i].getTime_limit());
						// State 0 shows normal, 1 shows disabled, and any other value shows
						// reported lost.
						tv_kzt.setText(m[i].getState() == 0 ? "正常"
								: m[i].getState() == 1 ? "禁用" : "挂失");
						card_pwd = m[i].getCard_pwd();
					}
					dlg.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dlg.dismiss();
					// A reply that cannot be parsed is treated as an unknown card number: the
					// screen closes and a toast reports it.
					finish();
					Toast.makeText(getApplicationContext(), "您输入的会员卡号不存在",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 2) {
				String str = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(str);
					str = jsonObject.getString("result_desc");
					Toast.makeText(getApplicationContext(), str,
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提交失败",
							Toast.LENGTH_SHORT).show();
				}
				// The screen closes after any sale reply, whether the result description was shown
				// or parsing failed.
				finish();
			}
		}
	};
}
