/*
 * Shows the home screen as one of two tile grids, chosen by whether Util.ep_id (set at login) is
 * empty. When it is empty, the second grid is shown and GetData fetches the branch list on a
 * worker thread; handler parses the reply on the main thread into Util.branchLists. Each adapter's
 * parallel image and name arrays set the tile order, and the matching click listener maps each
 * position to an activity, so the arrays and the switch cases must stay aligned. The settings text
 * opens Setting_Activity, and the back key exits only when pressed twice within two seconds.
 */
package com.jt.syh_beauty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.activity.CPLYFX_Activity;
import com.jt.activity.HYCX_Activity;
import com.jt.activity.HYCZ_Activity;
import com.jt.activity.HYKK_Activity;
import com.jt.activity.HYZZFX_Activity;
import com.jt.activity.Order_Activity;
import com.jt.activity.Setting_Activity;
import com.jt.activity.TCCX_Activity;
import com.jt.activity.YGTC_Activity;
import com.jt.activity.YYTJ_Activity;
import com.jt.bean.BranchList;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class Main_Activity extends Activity implements View.OnClickListener {
	/**
	 * gridView1 is shown when ep_id is set; gridView2 is shown otherwise.
	 */
	private GridView gridView1;
	private GridView gridView2;
	/**
	 * Every getView call in both adapters overwrites mian_item_text1 and mian_item_text2, so they
	 * only ever hold the last tile that was inflated.
	 */
	private TextView mian_item_text1, mian_item_text2, tv_setting, tv_Thename,
			tv_name;
	/**
	 * These are written by the worker thread in GetData.
	 */
	private String branch_id, user_code, timestamp, sign;
	private Dialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_Thename = (TextView) findViewById(R.id.tv_Thename);
		tv_name = (TextView) findViewById(R.id.tv_name);
		gridView1 = (GridView) findViewById(R.id.gridview1);
		gridView2 = (GridView) findViewById(R.id.gridview2);
		gridView1.setAdapter(new MyAdapter());
		gridView2.setAdapter(new MyAdapters());
		gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridView1.setOnItemClickListener(new OnItemClickListener1());
		gridView2.setOnItemClickListener(new OnItemClickListener2());
		// The branch list request is made only on the path where ep_id is empty. It runs
		// asynchronously, so the grid appears before the list arrives.
		if (Util.ep_id.equals("")) {
			GetData();
			gridView1.setVisibility(View.GONE);
			gridView2.setVisibility(View.VISIBLE);
		} else {
			gridView1.setVisibility(View.VISIBLE);
			gridView2.setVisibility(View.GONE);
		}
		tv_name.setText(Util.user_name);
		tv_Thename.setText(Util.branch_name);
		tv_setting.setOnClickListener(this);
	}

	/**
	 * Signs the request the same way login does, and sends the branch_id and user_code that login
	 * stored in Util.
	 */
	private void GetData() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				timestamp = Util.getnewtime();
				sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp=" + timestamp);// 需要MD5加密
				branch_id = Util.branch_id;
				user_code = Util.user_code;
				String str = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&user_code=" + user_code;
				HttpConnectToServer httpTool = new HttpConnectToServer();
				String result = httpTool.sendPost(Util.Server_Url
						+ "BranchList.aspx", str);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// Parsing is left to the main-thread handler, and the message is tagged with
				// what=1.
				handler.sendMessage(msg);
			}
		});
		th.start();
	}

	/**
	 * On a JSONException, Util.branchLists keeps whatever value it held before.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String string = msg.obj.toString();
				try {
					BranchList[] branchLists = Util.jsonToBranchLists(string);
					Util.branchLists = branchLists;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Holds six tiles for gridView1. The count comes from imgs, so name must be at least as long,
	 * and index i here opens case i of OnItemClickListener1.
	 */
	class MyAdapter extends BaseAdapter {
		private Integer[] imgs = { R.drawable.main_hycx, R.drawable.main_hycz,
				R.drawable.main_tccx, R.drawable.main_xfkd, R.drawable.main_xkk,
				R.drawable.main_yytj, };
		private String[] name = { "会员查询", "会员充值", "提成查询", "消费开单","新开卡", "营业统计" };

		public int getCount() {
			return imgs.length;
		}

		public Object getItem(int position) {
			// Returns the position itself; the click listeners use only the position.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.main_item, null);
			mian_item_text1 = (TextView) view
					.findViewById(R.id.main_item_text1);
			mian_item_text2 = (TextView) view
					.findViewById(R.id.mian_item_text2);
			mian_item_text1.setBackgroundResource(imgs[position]);
			mian_item_text2.setText(name[position]);
			return view;
		}
	}

	/**
	 * Holds four tiles for gridView2, with positions matched to the cases of OnItemClickListener2.
	 */
	class MyAdapters extends BaseAdapter {
		private Integer[] imgs = { R.drawable.main_yytj, R.drawable.main_tccx,
				R.drawable.main_cplrfx, R.drawable.main_hyzzfx };
		private String[] name = { "营业统计", "员工提成", "产品利润分析", "会员增长分析" };

		public int getCount() {
			return imgs.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.main_item, null);
			mian_item_text1 = (TextView) view
					.findViewById(R.id.main_item_text1);
			mian_item_text2 = (TextView) view
					.findViewById(R.id.mian_item_text2);
			mian_item_text1.setBackgroundResource(imgs[position]);
			mian_item_text2.setText(name[position]);
			return view;
		}
	}

	class OnItemClickListener1 implements AdapterView.OnItemClickListener {
		/**
		 * A single field that is reused and replaced on every click.
		 */
		Intent intent;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For example, tapping the fourth tile (position 3, "消费开单") opens Order_Activity.
			switch (position) {
			case 0:
				intent = new Intent(Main_Activity.this, HYCX_Activity.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(Main_Activity.this, HYCZ_Activity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(Main_Activity.this, TCCX_Activity.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(Main_Activity.this, Order_Activity.class);
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(Main_Activity.this, HYKK_Activity.class);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(Main_Activity.this, YYTJ_Activity.class);
				startActivity(intent);
				break;

			// MyAdapter only produces positions 0 to 5, so this branch does nothing.
			default:
				break;
			}
		}
	}

	class OnItemClickListener2 implements AdapterView.OnItemClickListener {
		Intent intent;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The mapping matches MyAdapters: position 0 opens YYTJ_Activity and position 3 opens
			// HYZZFX_Activity.
			switch (position) {
			case 0:
				intent = new Intent(Main_Activity.this, YYTJ_Activity.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(Main_Activity.this, YGTC_Activity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(Main_Activity.this, CPLYFX_Activity.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(Main_Activity.this, HYZZFX_Activity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_setting) {
			Intent it = new Intent(this, Setting_Activity.class);
			startActivity(it);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so the back key is handled only by exitBy2Click and
		// does not close the activity by default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * The first back press sets isExit, shows a toast and schedules a reset after 2000 ms. A
	 * second press inside that window finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Each first press creates a new Timer thread, which cancels itself after clearing the
			// flag.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * The flag is static, so it is shared by every instance of this activity. The Timer thread
	 * writes it and the main thread reads it.
	 */
	private static Boolean isExit = false;
}
