/*
 * Settings screen with three taps: clear the internal cache through DataCleanManager, check for an
 * update, or close. The update check posts to the version endpoint on a worker thread behind a
 * loading dialog. _handle, back on the main thread, compares the server's version with
 * Util.getVersion. It then either shows a toast or hands the download URL to UpdateManager's
 * notice dialog.
 */
package com.jt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.bean.Update;
import com.jt.syh_beauty.R;
import com.jt.util.DataCleanManager;
import com.jt.util.HttpConnectToServer;
import com.jt.util.UpdateManager;
import com.jt.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting_Activity extends Activity implements View.OnClickListener{
    private TextView tv_update,tv_clear,tv_back;
    /**
     * Assigned by GetServiceVersion and dismissed in _handle, so each check shows and closes its
     * own dialog.
     */
    Dialog dlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		tv_update=(TextView) findViewById(R.id.tv_updata);
		tv_clear=(TextView) findViewById(R.id.tv_clear);
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_update.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==tv_clear)
		{
		  // Runs on the main thread and gives the user no feedback.
		  DataCleanManager.cleanInternalCache(this);
		}
		else if(v==tv_update)
		{
			GetServiceVersion();
		}else if(v==tv_back)
		{
			finish();
		}
	}
	private Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) 
			{
				String result = msg.obj.toString();
				 
				try {
					JSONObject jsonob=new JSONObject(result);
					String st=jsonob.getString("result_desc");
					// A result_desc equal to the server's no-update text ends the check before the
					// full Update object is parsed.
					if(!st.equals("无版本更新信息"))
					{	
					   Update udt=Util.jsonToupdate(result);
					   // Versions are compared as strings for equality only, so any difference,
					   // older or newer, offers the download.
					   if(udt.getVersionshow().equals(Util.getVersion(Setting_Activity.this)))
					   {
						    Toast.makeText(getApplicationContext(), "没有可用的更新。", Toast.LENGTH_SHORT).show();
					   }else
					   {
						    UpdateManager um=new UpdateManager(Setting_Activity.this, udt.getDownloadurl(), "示例应用");
							um.showNoticeDialog();
					   }
				    }
				    else
				    {
					Toast.makeText(getApplicationContext(), "没有可用的更新。", Toast.LENGTH_SHORT).show();
				   }
				} catch (JSONException e) {
					// On malformed JSON no toast is shown, but dlg is still dismissed below.
					e.printStackTrace();
				}
				
				dlg.dismiss();
			}
			
		}
	};
	
	private void GetServiceVersion() { 
		dlg=Util.createLoadingDialog(this, "正在加载中");		
		dlg.show();
		Thread th=new Thread(new Runnable() {
			
			@Override
			public void run() {
				String Str_URL=Util.Server_Url+"/version.aspx?t=android";
				// The query travels in the URL, and the POST body is empty.
				String str_post="";
				HttpConnectToServer http=new HttpConnectToServer();
				String result=http.sendPost(Str_URL, str_post);
				Message msg=new Message();
				msg.what=1;
				msg.obj=result;
				_handle.sendMessage(msg);
			}
		});
		th.start();
	}
}
