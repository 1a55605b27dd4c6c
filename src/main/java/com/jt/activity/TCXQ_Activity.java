/*
 * Shows a paged list of records for the employee and date range passed in the Intent extras.
 * GetListData posts to TakeList.aspx with the current page_num on a worker thread, and _handle
 * parses the reply on the main thread. It appends the rows to list, rebuilds the adapter and
 * scrolls to the first new row. Pulling to refresh clears list and goes back to page 1. Reaching
 * the last item asks for the next page while moreFlag is true.
 */
package com.jt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.bean.TakeList;
import com.jt.pulltorefresh.PullToRefreshBase;
import com.jt.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.jt.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.jt.pulltorefresh.PullToRefreshListView;
import com.jt.syh_beauty.R;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TCXQ_Activity extends Activity implements OnClickListener {

	private TextView tv_back;
	private String timestamp, sign, branch_id, begin_date, end_date,
			employee_id;
	Dialog dlg;
	private PullToRefreshListView lv;
	private SimpleAdapter adapter;
	/**
	 * page_num is the text form of curpage sent to the server; every change to curpage also
	 * rewrites page_num.
	 */
	private String page_num = "1";
	private int curpage = 1;
	/**
	 * Becomes false once the reply's total_page equals page_num, which stops further page loads
	 * until a refresh.
	 */
	boolean moreFlag = true;
	/**
	 * Holds rows from every page loaded so far; only a refresh clears it.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String result = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(result);
					// Called before parsing the records; the catch also calls it, so the pull
					// indicator stops even on malformed JSON.
					lv.onRefreshComplete();
					TakeList[] takelist = Util.jsonToTakeList(result);
					for (int i = 0; i < takelist.length; i++) {
						HashMap<String, Object> arg = new HashMap<String, Object>();
						arg.put("time", takelist[i].getTime_create());
						arg.put("tcr", takelist[i].getEmployee_name());
						arg.put("ly", takelist[i].getTake_source());
						arg.put("money", takelist[i].getAmount());
						list.add(arg);
					}
					// Compared as strings, e.g. total_page "3" with page_num "3" ends paging after
					// the third page.
					if (jo.getString("total_page").equals(page_num))
						moreFlag = false;
					adapter = new SimpleAdapter(TCXQ_Activity.this, list,
							R.layout.item_person, new String[] { "time", "tcr",
									"ly", "money" }, new int[] {
									R.id.tv_number, R.id.tv_name, R.id.tv_type,
									R.id.tv_text });
					ListView actualListView = lv.getRefreshableView();
					actualListView.setAdapter(adapter);
					// Selects the first row of the page just added: with 10 rows already shown and
					// 10 new, list.size() is 20 and the selection is index 10.
					actualListView.setSelection(list.size() - takelist.length);
				} catch (JSONException e) {
					e.printStackTrace();
					lv.onRefreshComplete();
				}
				// Each GetListData call replaces dlg, so this closes the most recently shown
				// dialog.
				if (dlg != null)
					dlg.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tcxq);
		employee_id = getIntent().getStringExtra("id");
		begin_date = getIntent().getStringExtra("start");
		end_date = getIntent().getStringExtra("end");
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resets paging to page 1 and clears old rows before reloading, so a refresh shows
				// only fresh data.
				curpage = 1;
				page_num = curpage + "";
				moreFlag = true;
				list.clear();
				GetListData();
			}

		});
		lv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (moreFlag) {
					// curpage is raised before the request, so the next reply is treated as that
					// page.
					curpage += 1;
					page_num = curpage + "";
					GetListData();
				} else {
					Toast.makeText(TCXQ_Activity.this, "已到最后一条!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		GetListData();
	}

	private void GetListData() {
		dlg = Util.createLoadingDialog(TCXQ_Activity.this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {
			public void run() {
				timestamp = Util.getnewtime();
				sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
						+ timestamp);
				branch_id = Util.branch_id;

				// Only page_num changes between calls; the dates and employee_id come from the
				// extras read in onCreate.
				String param = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&begin_date="
						+ begin_date + "&end_date=" + end_date
						+ "&employee_id=" + employee_id + "&page_num="
						+ page_num;
				HttpConnectToServer server = new HttpConnectToServer();
				String result = server.sendPost(Util.Server_Url
						+ "TakeList.aspx", param);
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
		if (v == tv_back) {
			finish();
		}
	}
}
