/*
 * Gathers the data for opening a member card and forwards it to ADD_TC_Activity. onCreate wires
 * two SwitchButtons that set the sex and is_lunar strings, and attaches date pickers to two
 * fields. It then starts GetLevelData, which posts a signed request on a worker thread and hands
 * the response to _handle on the main thread. _handle fills the sp_hyjb spinner with level names
 * and records the chosen level_id. onClick checks the two required fields and passes every value
 * as string extras.
 */
package com.jt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.bean.MemberLevelList;
import com.jt.syh_beauty.R;
import com.jt.util.HttpConnectToServer;
import com.jt.util.SwitchButton;
import com.jt.util.Util;

import java.util.ArrayList;

import org.json.JSONException;

public class HYKK_Activity extends Activity implements View.OnClickListener{
	private TextView tv_back;
	private TextView tv_finish;
	private EditText et_hynumber,et_xm,et_csrq,et_sjhm,et_dqrq,et_hycz,et_zsje;
	private SwitchButton sb_xb;
	private SwitchButton sb_rl;
	private Spinner sp_hyjb;
	/**
	 * These defaults stand until a switch fires onChange: sex stays "2" and is_lunar stays "0" if
	 * sb_xb or sb_rl is never toggled.
	 */
	private String sex="2";
	private String is_lunar="0";
	/**
	 * timestamp, sign and branch_id are written by the worker thread in GetLevelData. level_id is
	 * set only by the item listener that _handle installs on the spinner.
	 */
	private String timestamp,sign,branch_id,level_id;
	Dialog dlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_hykk);
		 et_hynumber=(EditText) findViewById(R.id.et_hynumber);
		 et_xm=(EditText) findViewById(R.id.et_xm);
		 et_csrq=(EditText) findViewById(R.id.et_csrq);
		 et_sjhm=(EditText) findViewById(R.id.et_sjhm);
		 et_dqrq=(EditText) findViewById(R.id.et_dqrq);
		 et_hycz=(EditText) findViewById(R.id.et_hycz);
		 et_zsje=(EditText) findViewById(R.id.et_zsje);
		 tv_back=(TextView) findViewById(R.id.tv_back);
		 tv_back.setOnClickListener(this);
		 tv_finish=(TextView) findViewById(R.id.tv_finish);
		 tv_finish.setOnClickListener(this);
		 sb_xb=(SwitchButton) findViewById(R.id.sb_xb);
		 sb_xb.setType(2);
		 sb_xb.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				if(state)
				{
					sex="1";
				}else
				{
					sex="2";
				}
			}
		});
		 sb_rl=(SwitchButton) findViewById(R.id.sb_rl);
		 sb_rl.setType(3);
		 sb_rl.setOnChangeListener(new  SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				if(state)
				{
					is_lunar="1";
				}else
				{
					is_lunar="0";
				}
			}
		});
		 // GetLevelData is called before sp_hyjb is looked up. This works because the spinner is
		 // touched only in _handle, which runs on this main thread after onCreate has returned.
		 GetLevelData();
		 sp_hyjb=(Spinner) findViewById(R.id.sp_hyjb);
		 et_dqrq.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					  Util.ETshowDatepick(HYKK_Activity.this, et_dqrq);	
					 // Returning true consumes every touch, so a tap does not reach the EditText
					 // itself. The date picker opens on ACTION_DOWN only, once per tap.
					 return true;
						
				}
			});
		 et_csrq.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				  Util.ETshowDatepick(HYKK_Activity.this, et_csrq);	
				 return true;
					
			}
		});
		
	}
	@SuppressLint("HandlerLeak")
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) 
			{
				String result = msg.obj.toString();
				 
				try {
					
					// The array is final so the item listener can index it. Spinner position i
					// maps to memberLevelList[i], because the names are added to the adapter list
					// in the same order.
					final MemberLevelList[] memberLevelList=Util.jsonToMemberLevelList(result);
					ArrayList<String> person=new ArrayList<String>();
					for(int i=0;i<memberLevelList.length;i++)
					{
						person.add(memberLevelList[i].getLevel_name());
					}
					
					ArrayAdapter<String> person_adapter = new ArrayAdapter<String>(HYKK_Activity.this, R.layout.spinner_style,person);
					
					sp_hyjb.setAdapter(person_adapter);
					
					sp_hyjb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
							level_id=memberLevelList[position].getLevel_id();
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					
				} catch (JSONException e) {
					// On a parse error the spinner gets no adapter, but control still falls
					// through to dismiss the loading dialog.
					e.printStackTrace();
				}
				
				dlg.dismiss();
			}
			
		}
	};
	private void GetLevelData() { 
		dlg=Util.createLoadingDialog(this, "正在加载中");		
		dlg.show();
		Thread th=new Thread(new Runnable() {
			
			@Override
			public void run() {
				timestamp=Util.getnewtime();
				// sign is the MD5 of a string that embeds this timestamp, and the same timestamp
				// is posted with it, so both must come from this one getnewtime() call.
				sign=Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="+timestamp);
				branch_id=Util.branch_id;
				String str_post="timestamp="+timestamp+"&sign="+sign+"&branch_id="+branch_id;
				HttpConnectToServer http=new HttpConnectToServer();
				String act="MemberLevelList.aspx";
				// sendPost waits for the server reply, which is why it runs off the main thread.
				// Its result goes to _handle as msg.obj with what set to 1.
				String result=http.sendPost(Util.Server_Url+act, str_post);
				Message msg=new Message();
				msg.what=1;
				msg.obj=result;
				_handle.sendMessage(msg);
			}
		});
		th.start();
	}
	@Override
	public void onClick(View v) {
		if(v==tv_back)
		{
			finish();
		}else if(v==tv_finish)
		{
			if(!et_hynumber.getText().toString().equals(""))
			{
				// The stored-value field refuses "0.0" by string compare only. Name, dates, phone
				// and the bonus amount are optional and forwarded as typed.
				if(!et_hycz.getText().toString().equals("")&&!et_hycz.getText().toString().equals("0.0"))
				{
			        Intent intent=new Intent(this,ADD_TC_Activity.class);
			        intent.putExtra("class", "开卡");
			        intent.putExtra("hykh", et_hynumber.getText().toString());
			        intent.putExtra("xm",et_xm.getText().toString());
			        intent.putExtra("xb",sex);
			        intent.putExtra("csrq", et_csrq.getText().toString());
			        intent.putExtra("rl", is_lunar);
			        intent.putExtra("sjhm", et_sjhm.getText().toString());
			        intent.putExtra("dqrq", et_dqrq.getText().toString());
			        intent.putExtra("hyjb", level_id);
			        intent.putExtra("hycz", et_hycz.getText().toString());
			        intent.putExtra("zsje", et_zsje.getText().toString());
			        // Unlike HYCZ_Activity, this screen is not finished, so going back from
			        // ADD_TC_Activity returns to the filled form.
			        startActivity(intent);
				}else
				{
					Toast.makeText(getApplicationContext(), "会员卡号和储值必须输入", Toast.LENGTH_SHORT).show();
				}
			}else
			{
				Toast.makeText(getApplicationContext(), "会员卡号和储值必须输入", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
