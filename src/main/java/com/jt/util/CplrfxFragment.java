/*
 * Shows a paged, pull-to-refresh list of product profit rows for one time range, fetched by POST
 * on a background thread and handed to the UI thread through a Handler. GetData reads the filters
 * (branch, sub-branch, user, product type) from static fields on Util, signs the request and sends
 * the current page_num; the handler parses the reply, appends rows to list and rebinds adapter2.
 * Pulling down restarts at page 1, and reaching the last row asks for the next page until the
 * server's total_page equals page_num. The branch popup and the side menu write new filters into
 * Util and ask the hosting CPLYFX_Activity's adapter to reload.
 */
package com.jt.util;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jt.activity.CPLYFX_Activity;
import com.jt.bean.BranchList;
import com.jt.bean.ProductProfit;
import com.jt.pulltorefresh.PullToRefreshBase;
import com.jt.pulltorefresh.PullToRefreshListView;
import com.jt.syh_beauty.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be built through the six-argument constructor, because onCreateView attaches listeners to
 * layout, button, menu_ListView and cplr_name and toggles menu.
 */
public final class CplrfxFragment extends Fragment {

	/**
	 * Bundle key under which mContent is saved in onSaveInstanceState and read back in onCreate.
	 */
	private static final String KEY_CONTENT = "CplrfxFragment:Content";

	private String branch_id;
	private String s_branch_id;
	private String user_code;
	/**
	 * Replaced by Util.product_type at the start of every request.
	 */
	private String product_type = "0";
	private String order_by;
	private String order_way;
	private String timestamp;
	private String sign;
	/**
	 * Rows shown by adapter2, one map per product with the six keys that getView reads; pages are
	 * appended here, and a refresh or a branch change clears it.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rebuilt from Util.branchLists each time the popup opens, so its positions match popwindow_lv
	 * rows and the item click can look up branch_id by position.
	 */
	private ArrayList<HashMap<String, Object>> branches = new ArrayList<HashMap<String, Object>>();
	/**
	 * Sent with each request and compared as a string with total_page; kept equal to the text of
	 * curpage.
	 */
	private String page_num = "1";
	private String time_type = "1";
	private PopupWindow popupWindow;

	private View popupWindow_view;
	private View view;
	private ListView popwindow_lv;
	private TextView cplr_name;
	private LinearLayout layout;
	private LinearLayout cplr_kong;
	/**
	 * Loading dialog from the latest GetData call, dismissed by the handler when the reply
	 * arrives.
	 */
	Dialog dlg;
	private SlidingMenu menu;
	private LinearLayout button;
	private ListView menu_ListView;
	private SimpleAdapter adapter;
	private BaseAdapter adapter2;
	private PullToRefreshListView one_list;
	private ListView actualListView;
	/**
	 * Numeric form of page_num; moreFlag turns false once the last page has arrived and then
	 * blocks further page requests.
	 */
	private int curpage = 1;
	boolean moreFlag = true;

	public CplrfxFragment(String time_type, LinearLayout layout,
			LinearLayout button, SlidingMenu menu, ListView menu_ListView,
			TextView cplr_name) {
		super();
		this.time_type = time_type;
		this.layout = layout;
		this.button = button;
		this.menu = menu;
		this.menu_ListView = menu_ListView;
		this.cplr_name = cplr_name;
	}

	/**
	 * Only carried across instance-state save and restore.
	 */
	private String mContent = "???";

	public CplrfxFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
		// Each row fills six text views from the map at its position; every key must hold a
		// non-null value, or toString throws.
		adapter2 = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// 1. Inflate the view
				View v = LayoutInflater.from(getActivity()).inflate(
						R.layout.one_list, null);

				// 2. Set values to the child views in the view
				TextView one_list_text1 = (TextView) v
						.findViewById(R.id.one_list_text1);
				TextView one_list_text2 = (TextView) v
						.findViewById(R.id.one_list_text2);
				TextView one_list_text3 = (TextView) v
						.findViewById(R.id.one_list_text3);
				TextView one_list_text4 = (TextView) v
						.findViewById(R.id.one_list_text4);
				TextView one_list_text5 = (TextView) v
						.findViewById(R.id.one_list_text5);
				TextView one_list_text6 = (TextView) v
						.findViewById(R.id.one_list_text6);

				one_list_text1.setText(list.get(position).get("product_name")
						.toString());
				one_list_text2.setText(list.get(position).get("bought_price")
						.toString());

				one_list_text3.setText(list.get(position).get("pkg_num")
						.toString());
				one_list_text4.setText(list.get(position).get("sales_amount")
						.toString());
				one_list_text5.setText(list.get(position).get("gross_profit")
						.toString());
				one_list_text6.setText(list.get(position).get("sold_price")
						.toString());

				return v;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list == null ? 0 : list.size();
			}

		};
	}
	/**
	 * Created during field initialisation, so it runs on the thread that constructs the fragment;
	 * what == 1 marks a reply from GetData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String result = msg.obj.toString();
				try {
					// Parsed first, so a reply that is not JSON jumps to the catch, which stops
					// the refresh spinner and adds no rows.
					JSONObject jo = new JSONObject(result);
					one_list.onRefreshComplete();

					ProductProfit[] productProfits = Util
							.jsonToProductProfits(result);
					for (int i = 0; i < productProfits.length; i++) {
						HashMap<String, Object> arg = new HashMap<String, Object>();
						arg.put("product_name",
								productProfits[i].getProduct_name());
						arg.put("bought_price",
								productProfits[i].getBought_price());
						arg.put("sold_price", productProfits[i].getSold_price());
						arg.put("pkg_num", productProfits[i].getPkg_num());
						arg.put("sales_amount",
								productProfits[i].getSales_amount());
						arg.put("gross_profit",
								productProfits[i].getGross_profit());
						list.add(arg);
					}
					// Example: with total_page "3", the reply to page_num "3" sets moreFlag false
					// and the next scroll to the end only shows the toast.
					if (jo.getString("total_page").equals(page_num)) {

						moreFlag = false;
					}
					// The adapter is set again on every reply; selecting list.size() -
					// productProfits.length scrolls to the first new row, e.g. 20 old rows plus 10
					// new gives size 30 and selects row 20.
					actualListView = one_list.getRefreshableView();
					actualListView.setAdapter(adapter2);
					actualListView.invalidate();
					actualListView.setSelection(list.size()
							- productProfits.length);

				} catch (JSONException e) {
					e.printStackTrace();
					one_list.onRefreshComplete();
				}

				// Runs after both a parsed reply and a JSON failure, so the dialog closes in
				// either case.
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The popup view is inflated once here and reused by every PopupWindow the layout click
		// creates.
		view = inflater.inflate(R.layout.view_one, null);

		// 获取弹出窗口视图
		popupWindow_view = inflater.inflate(R.layout.activity_popupwindow_left,
				null, false);
		popwindow_lv = (ListView) popupWindow_view
				.findViewById(R.id.popwindow_lv);

		one_list = (PullToRefreshListView) view.findViewById(R.id.one_list);

		cplr_kong = (LinearLayout) view.findViewById(R.id.cplr_kong);
		// cplr_kong is shown instead of the list while adapter2 reports no rows.
		one_list.setEmptyView(cplr_kong);

		actualListView = one_list.getRefreshableView();
		one_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示拉的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Paging goes back to page 1 and old rows are dropped before fetching, so the
				// reply rebuilds the list instead of appending.
				list.clear();
				page_num = "1";
				moreFlag = true;
				curpage = 1;
				GetData();
			}
		});
		one_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Example: curpage 1 becomes 2 and page_num "2"; otherwise a toast says the last
				// item has been reached.
				if (moreFlag) {
					curpage = curpage + 1;
					page_num = "" + curpage;
					GetData();
				} else {
					Toast.makeText(getActivity(), "已到最后一条!",
							Toast.LENGTH_SHORT).show();

				}

			}
		});
		// Fills the popup with the current branches, shows it full width under layout and dims the
		// window to alpha 0.7 until the popup is dismissed, when alpha goes back to 1.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				branches.clear();
				BranchList[] branchLists = Util.branchLists;
				for (int i = 0; i < branchLists.length; i++) {
					HashMap<String, Object> arg = new HashMap<String, Object>();
					arg.put("branch_id", branchLists[i].getBranch_id());
					arg.put("branch_name", branchLists[i].getBranch_name());
					branches.add(arg);
				}
				SimpleAdapter adapter = new SimpleAdapter(getActivity(), branches,
						R.layout.four_list, new String[] { "branch_name" },
						new int[] { R.id.four_text1 });
				popwindow_lv.setAdapter(adapter);
				popupWindow = new PopupWindow(popupWindow_view,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// Screen width in pixels, passed as the x offset to showAsDropDown.
				int xPos = dm.widthPixels;
				WindowManager.LayoutParams params = getActivity().getWindow()
						.getAttributes();
				params.alpha = 0.7f;
				getActivity().getWindow().setAttributes(params);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						params.alpha = 1f;
						getActivity().getWindow().setAttributes(params);
					}
				});

				popupWindow.showAsDropDown(layout, xPos, 4);
			}
		});
		popwindow_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Storing the chosen id in Util.s_branch_id lets the next GetData read it; the
				// reload goes through the host, so the host must be a CPLYFX_Activity.
				Util.s_branch_id = branches.get(position).get("branch_id") + "";
				list.clear();
				cplr_name.setText(branches.get(position).get("branch_name") + "");
				CPLYFX_Activity activity = (CPLYFX_Activity) getActivity();
				activity.getAdapter().reLoad();
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					WindowManager.LayoutParams params = getActivity()
							.getWindow().getAttributes();
					params.alpha = 1f;
					getActivity().getWindow().setAttributes(params);
				}

			}

		});
		// Any touch on the popup content closes it and restores full window alpha; returning false
		// lets the event go on to the list.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					WindowManager.LayoutParams params = getActivity()
							.getWindow().getAttributes();
					params.alpha = 1f;
					getActivity().getWindow().setAttributes(params);
				}
				return false;
			}
		});
		// Positions 0 to 2 set product_type "0" to "2", reset paging, close the menu and reload
		// through the host adapter; any other position does nothing.
		menu_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Util.product_type = "0";
					page_num = "1";
					moreFlag = true;
					curpage = 1;
					menu.toggle();
					CPLYFX_Activity activity = (CPLYFX_Activity) getActivity();
					activity.getAdapter().reLoad();
					break;
				case 1:
					Util.product_type = "1";
					menu.toggle();
					page_num = "1";
					moreFlag = true;
					curpage = 1;
					CPLYFX_Activity activity2 = (CPLYFX_Activity) getActivity();
					activity2.getAdapter().reLoad();
					break;
				case 2:
					Util.product_type = "2";
					menu.toggle();
					page_num = "1";
					moreFlag = true;
					curpage = 1;
					CPLYFX_Activity activity3 = (CPLYFX_Activity) getActivity();
					activity3.getAdapter().reLoad();
					break;
				}

			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		// Each new view starts empty and loads page page_num, so a rebuilt view does not repeat
		// rows.
		list.clear();
		GetData();
		return view;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	/**
	 * Must be called on the UI thread, since it shows the dialog before starting the network
	 * thread.
	 */
	private void GetData() {
		dlg = Util.createLoadingDialog(getActivity(), "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				// The signature is an MD5 of a fixed credential string plus this timestamp, so
				// each request carries a signature matching its own timestamp.
				timestamp = Util.getnewtime();
				sign = Util
						.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
								+ timestamp);

				// Filters are read from Util when the request is sent, so changes made by the
				// popup or the menu apply from the next request on.
				branch_id = Util.branch_id;
				s_branch_id = Util.s_branch_id;
				user_code = Util.user_code;
				product_type = Util.product_type;
				// Ordering is always sent empty.
				order_by = "";
				order_way = "";
				// Joined as key=value pairs in a fixed order, with page_num last.
				String param = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&s_branch_id="
						+ s_branch_id + "&user_code=" + user_code
						+ "&product_type=" + product_type + "&time_type="
						+ time_type + "&order_by=" + order_by + "&order_way="
						+ order_way + "&page_num=" + page_num;
				HttpConnectToServer hcnts = new HttpConnectToServer();
				String result = hcnts.sendPost(Util.Server_Url
						+ "ProductProfitAnalysis.aspx", param);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// The reply goes through the handler because the list and the dialog may only be
				// changed on the UI thread.
				handler.sendMessage(msg);
			}
		});
		th.start();
	}
}
