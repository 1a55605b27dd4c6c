/*
 * Lets the user choose a date range and a staff member, then opens TCXQ_Activity with them as the
 * extras "start", "end" and "id". The date fields start at one week before now and at now, and
 * touching either one opens Util.ETshowDatepick. When Util.isStaff is false, GetPersonData posts
 * to EmployeeList.aspx on a worker thread and passes the reply to _handle, which fills the spinner
 * on the main thread. Staff users get a spinner holding only Util.user_name. The spinner listeners
 * write name and number, and onClick reads number, so it is null until the spinner reports a
 * selection.
 */
package com.jt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class TCCX_Activity extends Activity implements OnClickListener,
		OnTouchListener {

	private TextView tv_query, tv_back;
	private EditText et_startdate, et_enddate;
	private Spinner sp_person;
	/**
	 * timestamp, sign and branch_id are written on the worker thread in GetPersonData; name and
	 * number are written by the spinner listeners.
	 */
	private String timestamp, sign, branch_id, number,name;
	Dialog dlg;

	/**
	 * Built as a field initializer on the main thread, so this Handler runs handleMessage there
	 * and may touch views; what == 1 carries the raw EmployeeList.aspx reply text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String result = msg.obj.toString();
				try {
					// person is built from employees in the same order, so a spinner position
					// indexes both arrays alike.
					final EmployeeList[] employees = Util.jsonToEmployees(result);
					final ArrayList<String> person = new ArrayList<String>();
					for (int i = 0; i < employees.length; i++) {
						person.add(employees[i].getUser_name());
					}
					// 适配器
					ArrayAdapter<String> person_adapter = new ArrayAdapter<String>(
							TCCX_Activity.this, R.layout.spinner_style, person);
					sp_person.setAdapter(person_adapter);
					sp_person
							.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									name = person.get(position);
									// The employee id, not the displayed name, is what onClick
									// later sends as the "id" extra.
									number = employees[position].getEmployee_id();
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after both success and a JSONException, so the dialog shown in
				// GetPersonData is always closed; dlg is set before the thread starts, so it is
				// not null here.
				dlg.dismiss();
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tccx);
		tv_query = (TextView) findViewById(R.id.tv_query);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_query.setOnClickListener(this);
		tv_back.setOnClickListener(this);

		et_startdate = (EditText) findViewById(R.id.et_startdate);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Subtracting WEEK_IN_MILLIS sets the default start to exactly seven days before the end
		// default, e.g. Friday 12:00:00 when now is the next Friday 12:00:00.
		Date curDate = new Date(System.currentTimeMillis()-DateUtils.WEEK_IN_MILLIS);
		String str = formatter.format(curDate);
		et_startdate.setText(str);
		
		et_startdate.setOnTouchListener(this);
		et_enddate = (EditText) findViewById(R.id.et_enddate);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date c = new Date(System.currentTimeMillis());// 获取当前时间
		String time = f.format(c);
		et_enddate.setText(time);
		et_enddate.setOnTouchListener(this);
		sp_person = (Spinner) findViewById(R.id.sp_person);

		// Only non-staff users load the branch's employee list; staff can query only themselves.
		if (!Util.isStaff) {
			GetPersonData();
		} else {
			String[] person = { Util.user_name };
			ArrayAdapter<String> person_adapter = new ArrayAdapter<String>(
					this, R.layout.spinner_style, person);
			sp_person.setAdapter(person_adapter);
			sp_person.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					name = person[position];
					// Staff users always query Util.ep_id, whatever the spinner shows.
					number = Util.ep_id;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	private void GetPersonData() {
		dlg = Util.createLoadingDialog(TCCX_Activity.this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {
			public void run() {
				timestamp = Util.getnewtime();
				// The sign is the MD5 of the credential string joined with this timestamp, and the
				// same timestamp is sent in param next to it.
				sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
						+ timestamp);
				branch_id = Util.branch_id;

				String param = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id;
				HttpConnectToServer server = new HttpConnectToServer();
				String result = server.sendPost(Util.Server_Url
						+ "EmployeeList.aspx", param);
				// The reply goes back through _handle because this runs off the main thread, where
				// the spinner must not be changed.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				_handle.sendMessage(msg);
			}
		});
		th.start();
	}

	@Override
	public void onClick(View v) {
		if (v == tv_query) {
			Intent intent = new Intent(this, TCXQ_Activity.class);
			intent.putExtra("start", et_startdate.getText().toString());
			intent.putExtra("end", et_enddate.getText().toString());
			// number is null if no spinner selection has been reported yet.
			intent.putExtra("id",number);
			startActivity(intent);
		} else if (v == tv_back) {
			finish();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == et_startdate) {
				Util.ETshowDatepick(this, et_startdate);
			} else if (v == et_enddate) {
				Util.ETshowDatepick(this, et_enddate);
			}
		}
		// Returning true consumes every touch, so the EditText never handles it itself and dates
		// are entered only through the picker.
		return true;
	}
}
