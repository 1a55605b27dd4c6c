/*
 * Adapts a list of string maps into flat item_person rows, copying each map's "id", "name", "type"
 * and "amount" into four TextViews. getView inflates only when no recycled view is given, then
 * sets all four fields on the new or recycled view, so a reused row never keeps an earlier
 * position's text.
 */
package com.jt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jt.syh_beauty.R;

import java.util.HashMap;
import java.util.List;

/**
 * 显示ListView数据
 */
@SuppressLint("InflateParams")
public class Adapter_TC extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Every map must contain all four keys, because a missing key makes toString throw a
	 * NullPointerException.
	 */
	private List<HashMap<String, String>> xm;

	public Adapter_TC(Context context, List<HashMap<String, String>> xm) {
		this.context = context;
		this.xm = xm;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		HashMap<String, String> hashMap = xm.get(position);
		if (convertView == null) {
			// The layout is inflated with no parent, so its root layout_ attributes are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.item_person, null);
			TextView titleView = (TextView) convertView.findViewById(R.id.tv_number);
			titleView.setText(hashMap.get("id").toString());
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			name.setText(hashMap.get("name").toString());
			TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			tv_type.setText(hashMap.get("type").toString());
			TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			tv_text.setText(hashMap.get("amount").toString());
		} else {
			// Views are not cached on the row, so each rebind looks all four up again with
			// findViewById.
			TextView titleView = (TextView) convertView.findViewById(R.id.tv_number);
			titleView.setText(hashMap.get("id").toString());
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			name.setText(hashMap.get("name").toString());
			TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			tv_type.setText(hashMap.get("type").toString());
			TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			tv_text.setText(hashMap.get("amount").toString());
		}
		return convertView;
	}
}
