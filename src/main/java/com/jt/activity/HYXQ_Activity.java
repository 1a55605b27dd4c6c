/*
 * Shows one member's details from the HashMap passed as the "data" extra and offers three actions.
 * tv_query opens XFMX_Activity with the member's name and member_id, tv_cz opens HYCZ_Activity,
 * and tv_back closes the screen. onCreate calls init() before filling the views, because the
 * TextViews are only looked up there.
 */
package com.jt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jt.syh_beauty.R;

import java.util.HashMap;

public class HYXQ_Activity extends Activity implements View.OnClickListener{
	private TextView tv_name,tv_phone,tv_birthday,tv_creatdate,tv_level,tv_no,tv_finishdate,tv_money;
	private TextView tv_query;
	private TextView tv_cz;
	private TextView tv_back;
	private HashMap<String, Object> hash=new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyxq);
		// The map must hold every key read below: name, phone, birthday, creatdate, level, no,
		// date and money, plus member_id for tv_query. A missing key makes toString() throw a
		// NullPointerException.
		hash=(HashMap<String, Object>) getIntent().getSerializableExtra("data");
		init();
		tv_name.setText(hash.get("name").toString());
		tv_phone.setText(hash.get("phone").toString());
		tv_birthday.setText(hash.get("birthday").toString());
		tv_creatdate.setText(hash.get("creatdate").toString());
		tv_level.setText(hash.get("level").toString());
		// Only the number gets a prefix: for example, a "no" value of 1001 is shown as "NO:1001".
		tv_no.setText("NO:"+hash.get("no").toString());
		tv_finishdate.setText(hash.get("date").toString());
		tv_money.setText(hash.get("money").toString());
	}
	private void init()
	{
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_birthday=(TextView) findViewById(R.id.tv_birthday);
		tv_creatdate=(TextView) findViewById(R.id.tv_creatdate);
		tv_level=(TextView) findViewById(R.id.tv_level);
		tv_no=(TextView) findViewById(R.id.tv_no);
		tv_finishdate=(TextView) findViewById(R.id.tv_finishdate);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_query=(TextView) findViewById(R.id.tv_query);
		tv_query.setOnClickListener(this);
		tv_cz=(TextView) findViewById(R.id.tv_cz);
		tv_cz.setOnClickListener(this);
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==tv_query)
		{
			Intent intent=new Intent(this,XFMX_Activity.class);
			// The name is read back from tv_name, which onCreate filled from the same map.
			intent.putExtra("name", tv_name.getText().toString());
			intent.putExtra("id", hash.get("member_id").toString());
			startActivity(intent);
		}else if(v==tv_cz)
		{
			Intent intent=new Intent(this,HYCZ_Activity.class);
			// No extras are passed, and HYCZ_Activity reads none, so the card number has to be
			// typed there.
			startActivity(intent);
		}else if(v==tv_back)
		{
			finish();
		}
	}
}
