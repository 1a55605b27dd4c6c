/*
 * Edits one sale line for a chosen product or metered item: its quantity, discount, amount and the
 * staff who share it. Quantity, discount and amount update each other when a field loses focus,
 * all based on the price shown in tv_price. Staff rows come back from Add_person as
 * comma-separated strings, are stored in list and shown by Adapter_TC, and tapping a row asks
 * before removing it. Finish packs the fields, the list and its take_user string into a map
 * returned as "data" with result 1.
 */
package com.jt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.syh_beauty.R;
import com.jt.util.Adapter_TC;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Add_cms_person extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private TextView tv_name, tv_price, tv_add_person, tv_back, tv_finish;
	private ListView lv;
	private Adapter_TC adapter;
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled only on finish, then sent as the "data" extra.
	 */
	private HashMap<String, Object> hash = new HashMap<String, Object>();
	private EditText et_number, et_zhekou, et_jine;
	String price, name, take_user, pro_id, meter_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_cms_person);
		init();
		list = new ArrayList<HashMap<String, String>>();
		adapter = new Adapter_TC(Add_cms_person.this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showInfo(position);
			}
		});
	}

	public void showInfo(final int position) {
		new AlertDialog.Builder(this).setTitle("我的提示")
				.setMessage("确定要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is the tapped row, captured when the dialog was built.
						list.remove(position);
						adapter.notifyDataSetChanged();
						lv.invalidate();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void init() {
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		price = getIntent().getStringExtra("price");
		name = getIntent().getStringExtra("name");
		pro_id = getIntent().getStringExtra("id");
		meter_id = getIntent().getStringExtra("meter_id");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_add_person = (TextView) findViewById(R.id.tv_add_person);
		tv_add_person.setOnClickListener(this);
		tv_name.setText(name);
		tv_price.setText(price);

		lv = (ListView) findViewById(R.id.lv_person);
		et_number = (EditText) findViewById(R.id.et_number);
		et_zhekou = (EditText) findViewById(R.id.et_zhekou);
		et_jine = (EditText) findViewById(R.id.et_jine);
		// The amount starts equal to the price, so an untouched form returns the full price.
		et_jine.setText(price);
		et_zhekou.setOnFocusChangeListener(this);
		et_jine.setOnFocusChangeListener(this);
		et_number.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_add_person) {
			// Add_person needs a money value, so an empty amount blocks opening it.
			if (et_jine.getText().length() == 0) {
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, Add_person.class);
			intent.putExtra("money",
					Double.valueOf(et_jine.getText().toString()));
			startActivityForResult(intent, 0);
		} else if (v == tv_back) {
			finish();
		} else if (v == tv_finish) {
			// Computed on every finish, including when the list is empty.
			take_user = Util.TcToJsons(list);
			hash.put("name", tv_name.getText().toString());
			hash.put("price", tv_price.getText().toString());
			hash.put("amount_sales", et_jine.getText().toString());
			hash.put("product_id", pro_id);
			hash.put("zhekou", et_zhekou.getText().toString());
			hash.put("number", et_number.getText().toString());
			hash.put("meter_id", meter_id);
			hash.put("take_user", take_user);
			hash.put("list", list);
			Intent intent = new Intent();
			intent.putExtra("data", hash);
			setResult(1, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			// Expects at least seven comma-separated parts, mapped as in the same step of
			// ADD_TC_Activity, but these rows get order_type 0.
			String[] temp = data.getExtras().getString("data").split(",");
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("number", temp[0]);
			hash.put("name", temp[1]);
			hash.put("type", temp[2]);
			hash.put("amount", temp[5]);
			hash.put("ratio", temp[4]);
			hash.put("order_type", "0");
			hash.put("pos_type", "0");
			hash.put("id", temp[6]);
			
			list.add(hash);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			if (v == et_zhekou) {
				if (et_zhekou.getText().length() > 0) {
					// Amount is price times discount, with the discount as a fraction: price 100
					// and discount 0.8 give "80.0".
					et_jine.setText(""
							+ Double.valueOf(tv_price.getText().toString())
							* Double.valueOf(et_zhekou.getText().toString()));
				}
			} else if (v == et_jine) {
				if (et_jine.getText().length() > 0) {
					// Works the other way round: amount 80 over price 100 gives 0.8, formatted by
					// Util.TwoToDouble.
					et_zhekou.setText(Util.TwoToDouble(Double.valueOf(et_jine
							.getText().toString())
							/ Double.valueOf(tv_price.getText().toString())));
				}
			} else if (v == et_number) {
				if (et_number.getText().length() > 0) {
					// The quantity may not exceed the "number" extra, which is 9999 for products
					// and the remaining count for metered items; a larger value leaves tv_price
					// unchanged. Within the limit, tv_price becomes the unit price from the intent
					// times the quantity, so "50" times 3 gives "150.0". Later discount and amount
					// edits then work from that total.
					if (Integer.valueOf(et_number.getText().toString()) <= getIntent()
							.getIntExtra("number", 0))
						tv_price.setText(Double.valueOf(price)
								* Double.valueOf(et_number.getText().toString())
								+ "");
				}

			}
		}
	}
}
