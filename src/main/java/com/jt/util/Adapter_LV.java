/*
 * Adapts a list of maps into grouped rows. Each row shows a "name" and "amount_sales" header above
 * a nested ListView built from that entry's "list". getView inflates item_order only when no
 * recycled view is given, then fills the new or recycled view the same way, creating a fresh
 * SimpleAdapter for the nested list on each call.
 */
package com.jt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jt.syh_beauty.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分组显示ListView数据
 */
@SuppressLint("InflateParams")
public class Adapter_LV extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Each map needs "name" and "amount_sales", since a missing one throws from toString, plus a
	 * "list" holding an ArrayList of string maps.
	 */
	private List<HashMap<String, Object>> xm;

	public Adapter_LV(Context context, List<HashMap<String, Object>> xm) {
		this.context = context;
		this.xm = xm;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is the number of groups, not the number of inner rows.
		return xm.size();
	}

	@Override
	public Object getItem(int position) {
		return xm.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> hashMap = xm.get(position);
		if (convertView == null) {
			// This is an unchecked cast; a "list" value of another type throws ClassCastException.
			ArrayList<HashMap<String, String>> aList = (ArrayList<HashMap<String, String>>) hashMap
					.get("list");
			convertView = inflater.inflate(R.layout.item_order, null);
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView amount_sales = (TextView) convertView
					.findViewById(R.id.tv_price);

			ListView lv = (ListView) convertView.findViewById(R.id.lv);
			name.setText(hashMap.get("name").toString());
			amount_sales.setText(hashMap.get("amount_sales").toString());
			// Inner maps use keys "name" and "amount", bound to tv_name and tv_price in
			// item_order_lv.
			SimpleAdapter adapter = new SimpleAdapter(context, aList,
					R.layout.item_order_lv, new String[] { "name", "amount" },
					new int[] { R.id.tv_name, R.id.tv_price });
			lv.setAdapter(adapter);
			// The height is set only after setAdapter because it is computed from the nested
			// adapter's rows; a nested ListView inside a row otherwise does not size to all its
			// children.
			Util.setListViewHeightBasedOnChildren(lv);

		} else {
			// A recycled row is rebound in full, including a new nested adapter, so it never shows
			// the previous group's items.
			ArrayList<HashMap<String, String>> aList = (ArrayList<HashMap<String, String>>) hashMap
					.get("list");
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView amount_sales = (TextView) convertView
					.findViewById(R.id.tv_price);
			ListView lv = (ListView) convertView.findViewById(R.id.lv);
			name.setText(hashMap.get("name").toString());
			amount_sales.setText(hashMap.get("amount_sales").toString());
			SimpleAdapter adapter = new SimpleAdapter(context, aList,
					R.layout.item_order_lv, new String[] { "name", "amount" },
					new int[] { R.id.tv_name, R.id.tv_price });
			lv.setAdapter(adapter);
			Util.setListViewHeightBasedOnChildren(lv);

		}
		return convertView;
	}
}
