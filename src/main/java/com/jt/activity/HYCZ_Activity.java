/*
 * Reads five text fields and forwards their raw strings to ADD_TC_Activity, tagged with the top-up
 * value under the "class" key. A tap on tv_finish forwards only when et_hy is non-empty and et_xj
 * is neither empty nor "0.0". Otherwise it shows a short toast asking for both.
 */
package com.jt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.syh_beauty.R;

public class HYCZ_Activity extends Activity implements View.OnClickListener{

	private TextView tv_back;
	private TextView tv_finish;
	private EditText et_hy;
	private EditText et_xj;
	private EditText et_yhk;
	private EditText et_djq;
	private EditText et_zscz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_hycz);
		 tv_back=(TextView) findViewById(R.id.tv_back);
		 tv_back.setOnClickListener(this);
		 tv_finish=(TextView) findViewById(R.id.tv_finish);
		 tv_finish.setOnClickListener(this);
		 // init() must run after setContentView, because it looks the fields up in the inflated
		 // activity_hycz layout, and onClick reads every one of them.
		 init();
	}
	private void init()
	{
		et_hy=(EditText) findViewById(R.id.et_hy);
		et_xj=(EditText) findViewById(R.id.et_xj);
		et_yhk=(EditText) findViewById(R.id.et_yhk);
		et_djq=(EditText) findViewById(R.id.et_djq);
		et_zscz=(EditText) findViewById(R.id.et_zscz);
	}
	@Override
	public void onClick(View v) {
		if(v==tv_back)
		{
			finish();
		}else if(v==tv_finish)
		{
		if(!et_hy.getText().toString().equals(""))
		{
			// The check on et_xj is a plain string compare: "0.0" is refused, but "0" or "0.00"
			// passes. The other three amount fields are forwarded as typed, even when empty.
			if(!et_xj.getText().toString().equals("")&&!et_xj.getText().toString().equals("0.0"))
			{
		        Intent intent=new Intent(this,ADD_TC_Activity.class);
		        intent.putExtra("class", "充值");
		        intent.putExtra("huiyuanka", et_hy.getText().toString());
		        intent.putExtra("xianjin",et_xj.getText().toString());
		        intent.putExtra("yinhangka",et_yhk.getText().toString());
		        intent.putExtra("daijinquan", et_djq.getText().toString());
		        intent.putExtra("zengsongchuzhi", et_zscz.getText().toString());
		        startActivity(intent);
		        // finish() takes this form off the back stack, so leaving ADD_TC_Activity does not
		        // come back to it.
		        finish();
			}else
			{
				Toast.makeText(getApplicationContext(), "会员卡号和现金必须输入", Toast.LENGTH_SHORT).show();
			}
		}else
		{
			Toast.makeText(getApplicationContext(), "会员卡号和现金必须输入", Toast.LENGTH_SHORT).show();
		}
	  }
	}

}
