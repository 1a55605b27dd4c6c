/*
 * Shows an employee commission report for either the current day or the current month. A tab click
 * sets time_type and calls GetData, which shows a loading dialog and posts a signed request on a
 * background thread. The reply comes back through _handle on the main thread, where it is parsed
 * into list rows, bound to the ListView, and the dialog is dismissed. onCreate starts the first
 * load by simulating a click on the day tab.
 */
package com.jt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.bean.EmployeeTakeReport;
import com.jt.syh_beauty.R;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工提成报表
 */
public class YGTC_Activity extends Activity implements View.OnClickListener {
	private LinearLayout tv_back;
	private TextView tv_day, tv_month;
	private ListView lv_ygtc;
	/**
	 * Replaced by a new dialog on each load and dismissed when the reply is handled.
	 */
	Dialog dlg;
	private String timestamp;
	private String sign;
	/**
	 * "1" requests the day report and "2" the month report; the background thread reads it when it
	 * builds its request.
	 */
	private String time_type = "1";
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String result = msg.obj.toString();
				// Cleared before parsing, so a failed parse leaves the list empty instead of
				// showing the previous rows.
				list.clear();
				try {
					EmployeeTakeReport[] reports = Util
							.jsonToEmployeeTakeReports(result);
					for (int i = 0; i < reports.length; i++) {
						HashMap<String, Object> arg = new HashMap<String, Object>();
						arg.put("name", reports[i].getEmployee_name());
						arg.put("job_no", "工牌号：" + reports[i].getJob_no());
						arg.put("perf",
								"业绩：" + Util.TwoToDouble(reports[i].getAmount_perf()));
						arg.put("amount",
								"提成：" + Util.TwoToDouble(reports[i].getAmount()));
						list.add(arg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// When the reply is not a report array, its result_desc text is shown as a
					// toast.
					try {
						JSONObject jsonObject = new JSONObject(result);
						String error = jsonObject.getString("result_desc");
						Toast.makeText(getApplicationContext(), error,
								Toast.LENGTH_SHORT).show();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				// The adapter is rebuilt even on failure, so the list then shows as empty.
				SimpleAdapter adapter = new SimpleAdapter(YGTC_Activity.this,
						list, R.layout.ygtc_item, new String[] { "name",
								"job_no", "perf", "amount" }, new int[] {
								R.id.ygtc_item_name, R.id.ygtc_item_job_no,
								R.id.ygtc_item_perf, R.id.ygtc_item_amount });
				lv_ygtc.setAdapter(adapter);
				if (dlg != null)
					dlg.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ygtc);
		tv_back = (LinearLayout) findViewById(R.id.ygtc_tv_back);
		tv_day = (TextView) findViewById(R.id.ygtc_tv_day);
		tv_month = (TextView) findViewById(R.id.ygtc_tv_month);
		lv_ygtc = (ListView) findViewById(R.id.ygtc_lv);
		tv_back.setOnClickListener(this);
		tv_day.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		// Highlights the day tab and loads the day report at startup.
		onClick(tv_day);
	}

	private void GetData() {
		dlg = Util.createLoadingDialog(this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				// timestamp and sign are computed inside the thread, fresh for each request; the
				// sign hashes a fixed credential string followed by that timestamp.
				timestamp = Util.getnewtime();
				sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
						+ timestamp);
				String params = "timestamp=" + timestamp + "&sign=" + sign
						+ "&s_branch_id=" + Util.branch_id + "&user_code="
						+ Util.user_code + "&time_type=" + time_type;
				String result = HttpConnectToServer.sendPost(Util.Server_Url
						+ "EmployeeTakeReport.aspx", params);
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
		// Clicking the tab that is already selected still reloads the data.
		if (v == tv_day) {
			tv_day.setBackgroundResource(R.drawable.btn_border_press);
			tv_month.setBackgroundResource(R.drawable.btn_border_unpress);
			time_type = "1";
		} else if (v == tv_month) {
			tv_day.setBackgroundResource(R.drawable.btn_border_unpress);
			tv_month.setBackgroundResource(R.drawable.btn_border_press);
			time_type = "2";
		} else if (v == tv_back) {
			finish();
			// Returns early so that going back does not start a fetch.
			return;
		}
		GetData();
	}
}
