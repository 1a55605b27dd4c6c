/*
 * Runs the login screen. The username field is pre-filled from the "BeautyUser" preferences, and
 * the switch sets the shared Util.isStaff flag. Tapping the login text shows a loading dialog and
 * starts a worker thread that builds a signed form body and posts it to Login.aspx. The raw reply
 * reaches the main thread through _handle. That handler either stores the parsed user in Util's
 * static fields and opens Main_Activity, or toasts the server's error text, and then it closes the
 * dialog.
 */
package com.jt.syh_beauty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.bean.User;
import com.jt.util.HttpConnectToServer;
import com.jt.util.SwitchButton;
import com.jt.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends Activity implements View.OnClickListener {
	private EditText et_user;
	private EditText et_pwd;
	private TextView tv_Login;
	private SwitchButton sb;
	/**
	 * These request fields are written by the worker thread started in onClick, and each tap
	 * overwrites them.
	 */
	private String timestamp;
	private String sign;
	private String user_code,user_pwd,user_type,login_from,sys_version,client_id;
	/**
	 * Opened in onCreate and used for two things: reading "UserName" to pre-fill the field and
	 * writing it back after a successful login.
	 */
	SharedPreferences settings;
	/**
	 * A new dialog is created on every tap, and _handle dismisses the most recent one.
	 */
	Dialog dlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		tv_Login=(TextView) findViewById(R.id.tv_login);
		tv_Login.setOnClickListener(this);
		et_user=(EditText) findViewById(R.id.et_user);
		et_pwd=(EditText) findViewById(R.id.et_pwd);
		sb=(SwitchButton) findViewById(R.id.isManager);
		sb.setType(0);
		sb.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				// The switch state is inverted into Util.isStaff, and onClick later turns that
				// flag into user_type ("0" for staff, otherwise "1").
				if (state) {
					Util.isStaff=false;
				}else {
					Util.isStaff=true;
				}
			}
		});
		settings=getSharedPreferences("BeautyUser", MODE_PRIVATE);
		et_user.setText(settings.getString("UserName", ""));
	}

	@Override
	public void onClick(View v) {
		if (v==tv_Login) {
			dlg=Util.createLoadingDialog(this, "正在登录中");
			dlg.show();
			Thread th=new Thread(new Runnable() {
				@Override
				public void run() {
					// The sign is the MD5 of a fixed credential string plus this timestamp, so it
					// changes with every request.
					timestamp=Util.getnewtime();
					sign=Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp="+timestamp);
					// Uri.encode percent-encodes the input, so an "&" or "=" typed by the user
					// cannot split or add form fields.
					user_code=Uri.encode(et_user.getText().toString());
					user_pwd=Uri.encode(et_pwd.getText().toString());
					user_type=Util.isStaff?"0":"1";
					login_from="2";
					sys_version="Nokia For Android 5.0";
					// Fields are joined in a fixed order, and client_id is sent with no value.
					String str="timestamp="+timestamp+"&sign="+sign+"&user_code="+user_code+"&user_pwd="+user_pwd
							+"&user_type="+user_type+"&login_from=1&sys_version="+sys_version+"&client_id=";
					HttpConnectToServer httpTool = new HttpConnectToServer();
					String result=httpTool.sendPost(Util.Server_Url+"Login.aspx", str);
					Message msg=new Message();
					msg.what=1;
					msg.obj=result;
					// The reply is handed to the main thread because _handle shows toasts and
					// starts activities.
					_handle.sendMessage(msg);
				}
			});
			th.start();
		}
	}

	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==1) {
				String result=msg.obj.toString();
				try {
					// jsonToUser throws JSONException when the reply is not a user, which sends
					// control to the error branch below.
					User user=Util.jsonToUser(result);
					// Main_Activity and later screens read these static fields, so they must be
					// set before Main_Activity starts.
					Util.branch_id=user.getBranch_id();
					Util.user_code=user.getUser_code();
					Util.branch_name=user.getBranch_name();
					Util.user_name=user.getUser_name();
					Util.ep_id=user.getEmployee_id();
					if (settings!=null) {
						SharedPreferences.Editor editor=settings.edit();
						editor.putString("UserName", user.getUser_code());
						editor.commit();
					}
					Toast.makeText(getApplicationContext(), user.getUser_name()+"  登录成功", Toast.LENGTH_SHORT).show();
					Intent it=new Intent(Login_Activity.this,Main_Activity.class);
					startActivity(it);
					// Finishing this activity removes the login screen from the back stack, so
					// pressing back on the main screen does not return here.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						// On failure the reply is expected to carry a "result_desc" message; if
						// that key is also missing, only the stack trace is printed.
						JSONObject jsonObject=new JSONObject(result);
						String error=jsonObject.getString("result_desc");
						Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				// This runs after both the success path and the error path.
				dlg.dismiss();
			}
		}
	};

}
