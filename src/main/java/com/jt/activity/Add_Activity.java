/*
 * Lets the user pick a product, or one of a member's metered items, and passes the chosen entry on
 * to Add_cms_person. The "type" extra chooses the source: 1 and 2 load ProductList with
 * product_type 0 or 1, and 3 loads MeterList for the "card_no" extra. Each load runs a signed POST
 * on a worker thread and returns the reply to _handle, which parses it, fills the list and binds
 * item clicks. When Add_cms_person returns result 1, its data goes back to this activity's caller.
 */
package com.jt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jt.bean.MeterList;
import com.jt.bean.Product;
import com.jt.syh_beauty.R;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.ArrayList;

import org.json.JSONException;

public class Add_Activity extends Activity implements View.OnClickListener {
	private TextView tv_finish;
	private ListView lv;
	String timestamp, sign, branch_id, page_num, product_type, card_no;
	Dialog dlg;

	/**
	 * Holds the requested type, defaulting to 1. It is reused as the result code sent back to the
	 * caller, so the caller can tell which list the pick came from.
	 */
	private int result_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		tv_finish = (TextView) findViewById(R.id.tv_back);
		tv_finish.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.add_lv);
		result_code = getIntent().getIntExtra("type", 1);
		// Types other than 1 to 3 load nothing and leave the list empty.
		switch (result_code) {
		case 1:
			product_type = "0";
			getdata();
			break;
		case 2:
			product_type = "1";
			getdata();
			break;
		case 3:
			product_type = "2";
			getJcdata();
			break;
		}
	}

	private void getdata() {
		dlg = Util.createLoadingDialog(Add_Activity.this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				timestamp = Util.getnewtime();
				sign = Util
						.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
								+ timestamp);
				branch_id = Util.branch_id;
				// Only the first page of products is requested.
				page_num = "1";

				String param = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&product_type="
						+ product_type + "&page_num=" + page_num;

				HttpConnectToServer serverlist = new HttpConnectToServer();
				String result = serverlist.sendPost(Util.Server_Url
						+ "ProductList.aspx", param);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				_handle.sendMessage(msg);
			}

		});
		th.start();
	}

	private void getJcdata() {
		dlg = Util.createLoadingDialog(Add_Activity.this, "正在加载中");
		dlg.show();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				timestamp = Util.getnewtime();
				sign = Util
						.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="
								+ timestamp);
				branch_id = Util.branch_id;
				card_no = getIntent().getStringExtra("card_no");
				String param = "timestamp=" + timestamp + "&sign=" + sign
						+ "&branch_id=" + branch_id + "&card_no=" + card_no;

				HttpConnectToServer serverlist = new HttpConnectToServer();
				String result = serverlist.sendPost(Util.Server_Url
						+ "MeterList.aspx", param);

				Message msg = new Message();
				// what 2 routes the reply to the meter parser in _handle instead of the product
				// parser.
				msg.what = 2;
				msg.obj = result;
				_handle.sendMessage(msg);
			}

		});
		th.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String result = msg.obj.toString();
				try {
					// The array is final so the click listener can index it. Rows and array share
					// positions, so a clicked position maps straight to its product.
					final Product[] product = Util.jsonToProduct(result);
					ArrayList<String> txt = new ArrayList<String>();
					for (int i = 0; i < product.length; i++) {
						txt.add(product[i].getProduct_name());
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							Add_Activity.this, R.layout.add_item,
							R.id.tv_item_name, txt);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(Add_Activity.this,
									Add_cms_person.class);
							intent.putExtra("id",
									product[position].getProduct_id());
							intent.putExtra("name",
									product[position].getProduct_name());
							intent.putExtra("price",
									product[position].getSold_price());
							intent.putExtra("meter_id","");
							// Products get 9999 as the quantity limit, which Add_cms_person
							// compares the typed quantity against.
							intent.putExtra("number", 9999);
							startActivityForResult(intent, 0);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dlg.dismiss();
				break;
			case 2:
				String results = msg.obj.toString();
				try {
					final MeterList[] meterlist = Util.jsonToJc(results);
					ArrayList<String> txt = new ArrayList<String>();
					for (int i = 0; i < meterlist.length; i++) {
						// Each row shows the name and remaining count: a name X with count 3 shows
						// "X(3次)".
						txt.add(meterlist[i].getProduct_name() + "("
								+ meterlist[i].getMeter_count() + "次)");
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							Add_Activity.this, R.layout.add_item,
							R.id.tv_item_name, txt);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(Add_Activity.this,
									Add_cms_person.class);
							intent.putExtra("id",
									meterlist[position].getProduct_id());
							intent.putExtra("name",
									meterlist[position].getProduct_name());
							intent.putExtra("price",
									meterlist[position].getPrice());
							intent.putExtra("meter_id",
									meterlist[position].getMeter_id());
							// The meter count must parse as an integer; it becomes the quantity
							// cap in Add_cms_person.
							intent.putExtra("number",
									Integer.parseInt(meterlist[position].getMeter_count()));
							startActivityForResult(intent, 0);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dlg.dismiss();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == tv_finish) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 1 from Add_cms_person closes this screen; backing out of it leaves the list
		// open for another pick.
		switch (resultCode) {
		case 1:
			setResult(result_code, data);
			finish();
			break;
		}
	}
}
