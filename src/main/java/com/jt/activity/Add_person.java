/*
 * Lets the user pick an employee and a commission type, enter a ratio or a fixed amount, and hands
 * the choice back to the calling activity. init wires the views, shows a loading dialog and
 * fetches the branch's employee list on a worker thread. _handle takes the reply on the main
 * thread, fills the employee spinner and closes the dialog. The type spinner and the text watcher
 * keep type, src, ratio and amount current, and onClick packs them with the chosen employee into
 * one comma-separated result.
 */
package com.jt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jt.bean.EmployeeList;
import com.jt.syh_beauty.R;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.ArrayList;

import org.json.JSONException;

public class Add_person extends Activity implements OnClickListener,
		TextWatcher {
	private Spinner sp_person_number, sp_tc_type;
	private EditText et_bl;
	private TextView tv_back, tv_finish, tv_text;
	private String user_id, job_id;
	private String src, type, name, timestamp, sign;
	private String ratio = "0.0", amount = "0.0", branch_id;
	Dialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_person);
		// Runs after the field initializer further down, so this value replaces its 0.0. A caller
		// that omits the extra gets 1.0, which makes ratio and amount come out equal in
		// afterTextChanged.
		money = getIntent().getDoubleExtra("money", 1.0);
		init();
	}

	private void init() {
		sp_person_number = (Spinner) findViewById(R.id.sp_person_number);
		sp_tc_type = (Spinner) findViewById(R.id.sp_tc_type);
		et_bl = (EditText) findViewById(R.id.et_bili);
		et_bl.addTextChangedListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_text = (TextView) findViewById(R.id.tv_text);
		dlg = Util.createLoadingDialog(this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				// The request is signed with an MD5 of a fixed credential string joined with this
				// fresh timestamp, and both values go in the POST body with the branch id held in
				// Util.
				timestamp = Util.getnewtime();
				sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
						+ timestamp);
				branch_id = Util.branch_id;
				String data = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id;
				String result = HttpConnectToServer.sendPost(Util.Server_Url
						+ "EmployeeList.aspx", data);
				// The blocking network call stays on this worker thread; the reply goes through
				// _handle, which was created on the main thread, so the spinner and dialog are
				// touched only there.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				_handle.sendMessage(msg);
			}
		});
		th.start();
		sp_tc_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				src = position + "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		final String[] ticheng = this.getResources().getStringArray(R.array.tc_type);
		ArrayAdapter<String> tc_adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_style, ticheng);
		sp_tc_type.setAdapter(tc_adapter);
		sp_tc_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// src holds the position as text, so the second entry gives "1"; type holds the
				// label that afterTextChanged compares against.
				src = position + "";
				type = ticheng[position];
				et_bl.setHint("请输入" + type);
				// type is set before the text is cleared because setText("") fires
				// afterTextChanged, which sees empty text and resets ratio and amount to "0.0".
				et_bl.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
	}

	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String result = msg.obj.toString();
				try {
					final EmployeeList[] employees = Util.jsonToEmployees(result);
					// person is index-aligned with employees, so one spinner position picks the
					// shown name and the matching employee id and job number.
					final ArrayList<String> person = new ArrayList<String>();
					for (int i = 0; i < employees.length; i++) {
						person.add(employees[i].getUser_name());
					}
					ArrayAdapter<String> person_adapter = new ArrayAdapter<String>(
							Add_person.this, R.layout.spinner_style, person);
					sp_person_number.setAdapter(person_adapter);
					sp_person_number.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							name = person.get(position);
							user_id = employees[position].getEmployee_id();
							job_id = employees[position].getJob_no();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a JSONException, so a bad reply still closes the dialog, but
				// no employee adapter is set.
				dlg.dismiss();
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v == tv_finish) {
			Intent intent = new Intent();
			// Seven fields in a fixed order: user_id, name, type, src, ratio, amount, job_id. A
			// field not yet set is concatenated as "null". Result code 1 is set only here; back
			// finishes without a result.
			intent.putExtra("data", user_id + "," + name + "," + type + ","
					+ src + "," + ratio + "," + amount + "," + job_id);
			setResult(1, intent);
			finish();
		} else if (v == tv_back) {
			finish();
		}
	}

	/**
	 * money is the sale amount commission is computed from; neirong holds the last parsed entry.
	 */
	double neirong = 0.0, money = 0.0;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String temp = et_bl.getText().toString();

		// The text "0.0" and a lone "." are skipped, leaving ratio and amount as they were; empty
		// text resets both.
		if (temp.equals("0.0")) {

		} else if (temp.length() > 0) {

			if (temp.equals(".")) {

			} else {

				neirong = Double.valueOf(et_bl.getText().toString());
				// Ratio mode: the entry is the ratio and the amount is money times it, so money
				// 200 with entry 0.15 gives 30. Otherwise the entry is a fixed amount and the
				// ratio is entry over money, so 50 over 200 gives 0.25. Both pass through
				// Util.TwoToDouble.
				if (type.equals("比例提成")) {
					tv_text.setText("当前提成金额："
							+ Util.TwoToDouble(money * neirong));
					ratio = Util.TwoToDouble(neirong)+"";
					amount = Util.TwoToDouble(money * neirong)+"";
				} else {
					tv_text.setText("当前提成比例："
							+ Util.TwoToDouble(neirong / money));
					ratio = Util.TwoToDouble(neirong / money)+"";
					amount = Util.TwoToDouble(neirong)+"";
				}
			}

		} else {
			ratio = "0.0";
			amount = "0.0";
		}
	}
}
