/*
 * Lists the branch's members a page at a time, filtered by the card number in the search box, and
 * opens a detail screen for a tapped row. getnetdata shows a loading dialog and posts the query on
 * a worker thread. _handle parses the reply on the main thread, appends rows to list, rebuilds the
 * adapter and closes the dialog. curpage, page_num, moreFlag and list are shared paging state:
 * pull-to-refresh and search reset them to page 1 with an empty list. Reaching the last row
 * advances a page only while moreFlag is true.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.bean.MemberList;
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

public class HYCX_Activity extends Activity implements OnClickListener {
	private TextView tv_back, tv_search;
	private EditText et_text;
	/**
	 * page_num is curpage as text; the two are updated together before each request.
	 */
	private String page_num = 1 + "";
	private PullToRefreshListView lv;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private int curpage = 1;
	private String timestamp, sign, branch_id, card_no;
	Dialog dlg;
	/**
	 * Cleared once a reply's total_page equals the page just requested.
	 */
	boolean moreFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hycx);
		init();
	}

	private void init() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Refresh restarts paging: page 1, more pages allowed, and old rows dropped so the
				// reply replaces them.
				curpage = 1;
				page_num = curpage + "";
				moreFlag = true;
				list.clear();
				getnetdata();
			}
		});
		lv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Each time the last row shows, curpage goes up one and the next page is
				// requested. Once moreFlag is false, only a toast appears.
				if (moreFlag) {
					curpage++;
					page_num = curpage + "";
					getnetdata();
				} else {
					Toast.makeText(HYCX_Activity.this, "已到最后一条!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_text = (EditText) findViewById(R.id.et_text);
		tv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		getnetdata();
	}

	@Override
	public void onClick(View v) {
		if (v == tv_back) {
			finish();
		} else if (v == tv_search) {
			curpage = 1;
			page_num = curpage + "";
			moreFlag = true;
			list.clear();
			getnetdata();
		}
	}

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
				// The box is read when the request runs, so its text at that moment is sent, empty
				// text included.
				card_no = et_text.getText().toString();
				String data = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&card_no=" + card_no
						+ "&page_num=" + page_num;
				String result = HttpConnectToServer.sendPost(Util.Server_Url
						+ "MemberList.aspx", data);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				_handle.sendMessage(msg);
			}
		});
		th.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String result = msg.obj.toString();
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					// This call and the one in the catch block each stop the refresh indicator,
					// whether or not the reply parses.
					lv.onRefreshComplete();
					MemberList[] memberList = Util.jsonToMemberList(result);
					for (int i = 0; i < memberList.length; i++) {
						HashMap<String, Object> arg = new HashMap<String, Object>();
						arg.put("name", memberList[i].getMember_name());
						arg.put("phone", memberList[i].getMobile());
						// Only sex "1" maps to the man icon; any other value shows the woman icon.
						if (memberList[i].getSex().equals("1")) {
							arg.put("sex", R.drawable.man);
						} else {
							arg.put("sex", R.drawable.woman);
						}
						arg.put("birthday", memberList[i].getBirthday());
						arg.put("creatdate", memberList[i].getTime_reg());
						arg.put("level", memberList[i].getLevel_name());
						arg.put("no", memberList[i].getCard_no());
						arg.put("member_id", memberList[i].getMember_id());
						// 列表中显示的
						arg.put("type", memberList[i].getLevel_name());
						arg.put("date", memberList[i].getTime_limit());
						arg.put("money", memberList[i].getAmount_stored());
						list.add(arg);
					}
					// Compared as text, so total_page "3" stops paging once page_num reaches "3".
					String total_page = jo.getString("total_page");
					if (total_page.equals(page_num)) {
						moreFlag = false;
					}
					adapter = new SimpleAdapter(
							getApplicationContext(),
							list,
							R.layout.item_hycx,
							new String[] { "name", "phone", "sex", "type",
									"date", "money" },
							new int[] { R.id.tv_name, R.id.tv_phone,
									R.id.iv_sex, R.id.tv_type, R.id.tv_date,
									R.id.tv_czye });
					ListView actualListView = lv.getRefreshableView();
					actualListView.setAdapter(adapter);
					// Scrolls to the first row of the new page: with 20 rows kept and 20 added,
					// size 40 selects row 20. After a refresh it selects row 0.
					actualListView.setSelection(list.size() - memberList.length);
					actualListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent it = new Intent(HYCX_Activity.this,
											HYXQ_Activity.class);
									// position is shifted down by one before indexing list, so row
									// n opens entry n-1, and that whole map goes to HYXQ_Activity.
									it.putExtra("data",
											list.get(position - 1));
									startActivity(it);
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
					lv.onRefreshComplete();
				}
				// Reached on both the success and the JSONException paths, so the dialog shown in
				// getnetdata always closes after a reply.
				dlg.dismiss();
			}

		}
	};
}
