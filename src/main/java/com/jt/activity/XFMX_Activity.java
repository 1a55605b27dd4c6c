/*
 * Paged list of one member's bills, with pull-to-refresh and load-more on scroll. GetData posts
 * the intent's member id and the current page to MemberBills.aspx on a worker thread, and handler
 * appends each bill's time, product and paid amount to list. A refresh resets to page 1 and clears
 * list. Reaching the last row requests the next page only while moreFlag holds, and moreFlag is
 * cleared once the returned total_page matches the page just loaded.
 */
package com.jt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.bean.MemberBills;
import com.jt.pulltorefresh.PullToRefreshBase;
import com.jt.pulltorefresh.PullToRefreshListView;
import com.jt.syh_beauty.R;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XFMX_Activity extends Activity implements View.OnClickListener {

	private TextView tv_back, tv_name;
	private PullToRefreshListView lv;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	private String page_num = "1";
	private String timestamp;
	private String sign;
	private String member_id;
	/**
	 * curpage is the counter and page_num its string form; every change to curpage updates
	 * page_num before GetData runs.
	 */
	private int curpage = 1;
	boolean moreFlag = true;
	private Dialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xfmx);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra("name"));

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				curpage = 1;
				page_num = curpage + "";
				moreFlag = true;
				// Clearing list before fetching makes page 1 replace the old rows instead of
				// appending to them.
				list.clear();
				// 执行下拉刷新操作
				GetData();
			}
		});

		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (moreFlag) {
					curpage++;
					page_num = curpage + "";
					GetData();
				} else {
					Toast.makeText(XFMX_Activity.this, "已到最后一条!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		GetData();
	}

	// 获取网络上的数据
	private void GetData() {
		// The loading dialog is dismissed by handler whether or not the reply parses.
		dlg = Util.createLoadingDialog(this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				timestamp = Util.getnewtime();
				sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
						+ timestamp);
				member_id = getIntent().getStringExtra("id");

				String params = "timestamp=" + timestamp + "&sign=" + sign
						+ "&member_id=" + member_id + "&page_num=" + page_num;
				String json = HttpConnectToServer.sendPost(Util.Server_Url
						+ "MemberBills.aspx", params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;

				handler.sendMessage(msg);
			}
		});
		th.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String str = msg.obj.toString();
				try {
					// Parsing the whole reply first sends malformed text to the catch block before
					// any rows are added.
					JSONObject jo = new JSONObject(str);
					// 通知已刷新结束
					lv.onRefreshComplete();
					MemberBills[] mb = Util.jsonToMemberBills(str);
					for (int i = 0; i < mb.length; i++) {
						HashMap<String, Object> arg = new HashMap<String, Object>();
						arg.put("time", mb[i].getTime_cashier());
						arg.put("xm", mb[i].getProduct_name());
						arg.put("money", mb[i].getPaidin());
						list.add(arg);
					}
					// This is a string comparison. For example, total_page "3" with page_num "3"
					// stops further loads, while total_page "3" with page_num "2" keeps them
					// going.
					if (jo.getString("total_page").equals(page_num)) {
						moreFlag = false;
					}
					// The adapter is rebuilt over the whole accumulated list after each page.
					adapter = new SimpleAdapter(getApplicationContext(), list,
							R.layout.item_xfmx, new String[] { "time", "xm",
									"money" },
							new int[] { R.id.tv_time, R.id.tv_fwcp,
									R.id.tv_money });

					ListView actualListView = lv.getRefreshableView();
					actualListView.setAdapter(adapter);
					// 每次更新完成后都自动定位到新刷新的第一条
					actualListView.setSelection(list.size() - mb.length);
				} catch (JSONException e) {
					e.printStackTrace();
					lv.onRefreshComplete();
				}
				dlg.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == tv_back) {
			finish();
		}
	}
}
