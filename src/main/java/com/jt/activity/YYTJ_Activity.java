/*
 * Shows one branch's sales report for a chosen date as five amounts and a chart. The user can
 * change the date with a picker or with previous/next-day buttons, switch between daily and
 * monthly reports with two buttons or a horizontal fling, and pick a branch from a popup list.
 * Each change calls GetData, which shows a loading dialog and posts the request from a worker
 * thread. The reply goes through _handle back to the main thread, which parses it, rebuilds the
 * chart, fills the text views and dismisses the dialog. report_type, the text of tv_date and
 * Util.s_branch_id are the shared inputs every request reads.
 */
package com.jt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jt.bean.BranchList;
import com.jt.bean.ReportSales;
import com.jt.syh_beauty.R;
import com.jt.util.BarChart3D02View;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;

public class YYTJ_Activity extends Activity implements View.OnClickListener {
	private TextView tv_date, tv_left, tv_right, tv_p, tv_s,
			tv_meter, tv_stored, tv_amount,tv_day, tv_month;
	private LinearLayout tv_back, tv_btn;
	Dialog dlg;
	private String timestamp;
	private String sign;
	private String branch_id;
	private String s_branch_id;
	private String user_code;
	private String day;
	/**
	 * Five amounts in the order product, service, meter, stored, sum; the whole array is handed to
	 * the chart view and overwritten on each reply.
	 */
	private double[] data = { 0, 0, 0, 0, 0 };
	private LinearLayout pie;
	/**
	 * "1" while the day button is selected, "2" for month; the string is sent as is. onCreate
	 * replaces the initial "2" through onClick(tv_day).
	 */
	private String report_type = "2";
	private TextView yytj_name;
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * and may touch views; only what == 1 is handled.
	 */
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String result = msg.obj.toString();
				try {
					// Only the first element is used; on a JSONException the labels and chart keep
					// their previous values.
					ReportSales[] rs = Util.jsonToReportSales(result);
					data[0] = rs[0].getAmount_p();
					data[1] = rs[0].getAmount_s();
					data[2] = rs[0].getAmount_meter();
					data[3] = rs[0].getAmount_stored();
					data[4] = rs[0].getAmount_sum();
					DisplayMetrics dm = getResources().getDisplayMetrics();
					// The chart gets 90% of screen width and 60% of height, e.g. a 1080x1920
					// display gives 972x1152.
					int scrWidth = (int) (dm.widthPixels * 0.9);
					int srcHeight = (int) (dm.heightPixels * 0.6);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							scrWidth, srcHeight);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					// Clearing first makes each reply replace the chart instead of stacking a new
					// one beside it.
					pie.removeAllViews();
					BarChart3D02View pv = new BarChart3D02View(
							getApplicationContext(), data);
					pie.addView(pv, layoutParams);
					tv_p.setText("产品营业额：" + rs[0].getAmount_p());
					tv_s.setText("服务营业额：" + rs[0].getAmount_s());
					tv_meter.setText("计次营业额：" + rs[0].getAmount_meter());
					tv_stored.setText("充值营业额：" + rs[0].getAmount_stored());
					tv_amount.setText("营业总额：" + rs[0].getAmount_sum());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try so the loading dialog also closes when parsing throws a
				// JSONException.
				dlg.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yytj);
		yytj_name=(TextView)findViewById(R.id.yytj_text_name);
		yytj_name.setText(Util.branch_name);
		// Must exist before any touch reaches onTouchEvent, which uses it without a null check.
		gestureDetector = new GestureDetector(this, onGestureListener);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_back = (LinearLayout) findViewById(R.id.tv_back);
		tv_btn = (LinearLayout) findViewById(R.id.tv_btn);
		tv_date.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_btn.setOnClickListener(this);

		tv_p = (TextView) findViewById(R.id.tv_p);
		tv_s = (TextView) findViewById(R.id.tv_s);
		tv_meter = (TextView) findViewById(R.id.tv_meter);
		tv_stored = (TextView) findViewById(R.id.tv_stored);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_date.setText(Util.getnowdate());
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_day.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		// Every new screen starts on the user's own branch, discarding any branch picked earlier.
		Util.s_branch_id = Util.branch_id;
		// With a non-empty ep_id the branch name is hidden and the branch button no longer
		// responds to taps.
		if(!Util.ep_id.equals("")) {
			yytj_name.setVisibility(View.INVISIBLE);
			tv_btn.setClickable(false);
		}
		pie = (LinearLayout) findViewById(R.id.pie);
		// Acts as a tap on the day button: selects the daily report and starts the first load.
		onClick(tv_day);
	}

	private void GetData() {
		// dlg is replaced on each call; the handler dismisses whichever dialog is current when the
		// reply arrives.
		dlg = Util.createLoadingDialog(this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				// A new timestamp and an MD5 sign over a fixed credential string plus that
				// timestamp are built for every request.
				timestamp = Util.getnewtime();
				sign = Util
						.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD"
								+ "&timestamp=" + timestamp);
				branch_id = Util.branch_id;
				s_branch_id = Util.s_branch_id;
				user_code = Util.user_code;
				// The day is sent in whatever text form tv_date currently holds.
				day = tv_date.getText().toString();
				String params = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&s_branch_id="
						+ s_branch_id + "&user_code=" + user_code + "&day="
						+ day + "&report_type=" + report_type;
				HttpConnectToServer t = new HttpConnectToServer();
				String result = t.sendPost(
						Util.Server_Url + "ReportSales.aspx", params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				_handle.sendMessage(msg);
			}
		});
		th.start();
	}

	/** 用来识别是否是手势 */
	private GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch the activity itself receives goes to the gesture detector; touches consumed
		// by child views never arrive here.
		return this.gestureDetector.onTouchEvent(event);
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Only the sign of the horizontal distance decides. A leftward fling moves from
			// monthly to daily and a rightward one from daily to monthly. A fling toward the type
			// already shown changes nothing and loads nothing.
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			if (x < 0) {
				if (report_type.equals("2")) {
					// Both buttons are reset first so only the newly chosen one shows as pressed.
					tv_day.setBackgroundResource(R.drawable.btn_border_unpress);
					tv_month.setBackgroundResource(R.drawable.btn_border_unpress);
					tv_day.setBackgroundResource(R.drawable.btn_border_press);
					report_type = "1"; 
					GetData();
				}
			} else if (x > 0) {
				if (report_type.equals("1")) {
					tv_day.setBackgroundResource(R.drawable.btn_border_unpress);
					tv_month.setBackgroundResource(R.drawable.btn_border_unpress);
					tv_month.setBackgroundResource(R.drawable.btn_border_press);
					report_type = "2"; 
					GetData();
				}
			}
			return true;
		}
	};

	
	@Override
	public void onClick(View v) {
		// Except for back and the branch button, every branch falls through to GetData. Opening
		// the picker therefore loads with the current date, and confirming loads again.
		if (v == tv_date) {
			TVshowDatepick(YYTJ_Activity.this, tv_date);
		} else if (v == tv_left) {
			Calendar cal = Calendar.getInstance();
			// The date text is parsed, shifted by one day and written back. Calendar handles
			// rollover, so the first of a month steps back to the last day of the previous month.
			cal.setTime(Util.strToDateLong(tv_date.getText().toString()));
			cal.add(Calendar.DAY_OF_MONTH, -1);
			tv_date.setText(Util.dateToStrLong(cal.getTime()));
		} else if (v == tv_right) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(Util.strToDateLong(tv_date.getText().toString()));
			cal.add(Calendar.DAY_OF_MONTH, 1);
			tv_date.setText(Util.dateToStrLong(cal.getTime()));
		} else if(v == tv_day) {
			tv_day.setBackgroundResource(R.drawable.btn_border_unpress);
			tv_month.setBackgroundResource(R.drawable.btn_border_unpress);
			tv_day.setBackgroundResource(R.drawable.btn_border_press);
			report_type = "1"; 
		} else if(v == tv_month) {
			tv_day.setBackgroundResource(R.drawable.btn_border_unpress);
			tv_month.setBackgroundResource(R.drawable.btn_border_unpress);
			tv_month.setBackgroundResource(R.drawable.btn_border_press);
			report_type = "2"; 
		}else if (v == tv_back) {
			finish();
			return;
		}else if (v == tv_btn) {
			getPopupWindow();
			return;
		}
		GetData();
	}

	// 弹出框
	private PopupWindow popupWindow;
	private ListView popwindow_lv;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	// 屏幕背景颜色透明度
	private WindowManager.LayoutParams params;

	protected void initPopupWindow() {
		// The list is rebuilt from Util.branchLists each time the popup opens, so entries from an
		// earlier opening are dropped.
		list.clear();
		BranchList[] bl = Util.branchLists;
		for (int i = 0; i < bl.length; i++) {
			HashMap<String, Object> arg = new HashMap<String, Object>();
			arg.put("branch_id", bl[i].getBranch_id());
			arg.put("branch_name", bl[i].getBranch_name());
			list.add(arg);
		}

		// 获取自定义布局文件activity_popupwindow_left.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.activity_popupwindow_left, null, false);
		popwindow_lv = (ListView) popupWindow_view
				.findViewById(R.id.popwindow_lv);
		// Rows show only branch_name; branch_id stays in each map for the item click handler.
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				list, R.layout.four_list, new String[] { "branch_name" },
				new int[] { R.id.four_text1 });
		popwindow_lv.setAdapter(adapter);
		// 创建PopupWindow实例，宽度MATCH_PARENT，高度WRAP_CONTENT
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		params = getWindow().getAttributes();
		// The activity window is dimmed to 0.7 while the popup is up; update() restores it to 1.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Setting the field to null tells getPopupWindow that the next tap must build a
				// new popup.
				popupWindow = null;
				update();
			}
		});
		// 相对于 tv_btn这个控件，放在其X， Y坐标
		popupWindow.showAsDropDown(tv_btn, width, 4);
		// A touch anywhere on the popup's own view closes it. Returning false leaves the event
		// unconsumed, so the list can still handle it.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					update();
				}
				return false;
			}
		});
		popwindow_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The branch is stored in Util.s_branch_id, which GetData reads on its worker
				// thread; the load starts before the popup is closed.
				Util.s_branch_id = "" + list.get(position).get("branch_id");
				yytj_name.setText(list.get(position).get("branch_name") + "");
				GetData();
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					update();
				}
			}
		});
	}

	private void getPopupWindow() {
		// 如果PopuoWindow已经在显示，就关闭，否则就初始化。
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}

	/**
	 * Relies on params having been set by initPopupWindow; it is only called after a popup was
	 * created.
	 */
	public void update() {
		params.alpha = 1f;
		getWindow().setAttributes(params);
	}

	public void TVshowDatepick(Context content, final TextView tv) {

		AlertDialog.Builder builder = new AlertDialog.Builder(content);
		final View view = View.inflate(content, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);

		// The picker always opens on the current date, not on the date shown in tv_date.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);

		builder.setTitle("选取起始时间");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							final int which) {
						// 将选择的日期显示到TextView中，月份从0开始，所以需要 + 1
						String date = String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth());
						tv.setText(date);
						GetData();
						dialog.cancel();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}
}
