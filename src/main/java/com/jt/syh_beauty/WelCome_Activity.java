/*
 * Shows a welcome screen that then opens either Login_Activity or an update prompt. onCreate first
 * checks for any connected network. Without one it shows a toast and opens login after 1.5 s. With
 * one, GetServiceVersion posts to the server's version endpoint on a worker thread and passes the
 * reply to handler as message 1. handleMessage parses the JSON and either opens login after 1.5 s
 * or calls showNoticeDialog, which reads the udt field that handleMessage sets just before.
 */
package com.jt.syh_beauty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jt.bean.Update;
import com.jt.util.HttpConnectToServer;
import com.jt.util.UpdateManager;
import com.jt.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelCome_Activity extends Activity {
	/**
	 * Parsed server update record. It is set only in handleMessage's update branch and read by the
	 * "更新" button for the download URL.
	 */
	private Update udt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// isNetworkAvailable returns true as soon as any one reported network is CONNECTED, so a
		// single connected interface is enough to try the version request.
		if (isNetworkAvailable(WelCome_Activity.this)) {
			// 获取服务器版本
			GetServiceVersion();
		} else {
			Toast.makeText(WelCome_Activity.this, "当前无可用网络！", Toast.LENGTH_SHORT)
					.show();
			// 页面延迟1.5秒钟跳转
			new Thread(new Runnable() {
				public void run() {
					try {
						// The sleep runs on a worker thread so the welcome layout stays drawn
						// during the 1.5 s delay; every path to login uses the same 1500 ms.
						Thread.sleep(1500);
						Intent intent = new Intent(WelCome_Activity.this,
								Login_Activity.class);
						startActivity(intent);
						WelCome_Activity.this.finish();

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 获取服务器版本号
	 */
	@SuppressWarnings("static-access")
	private void GetServiceVersion() {
		// The network call runs off the main thread; its reply reaches the UI only through
		// handler.
		Thread th = new Thread(new Runnable() {
			public void run() {
				HttpConnectToServer hcts = new HttpConnectToServer();
				// The reply string is passed on unparsed, and all branching on it happens in
				// handleMessage.
				String result = hcts.sendPost(Util.Server_Url
						+ "/version.aspx?t=android", "");
				// 获取返回信息
				Message mg = new Message();
				// what = 1 is the only case handleMessage acts on; other values fall to default
				// and do nothing.
				mg.what = 1;
				mg.obj = result;
				handler.sendMessage(mg);
			}
		});
		th.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				String result = message.obj.toString();
				System.out.println(result + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
				try {
					JSONObject js = new JSONObject(result);
					String item_description = js.getString("result_desc");
					// The match is on the exact result_desc text. A reply without result_desc
					// makes getString throw, which lands in the catch below and still leads to
					// login.
					if (item_description.equals("无版本更新信息")) {
						// 页面延迟1.5秒钟跳转
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent it = new Intent(WelCome_Activity.this,
										Login_Activity.class);
								startActivity(it);
								WelCome_Activity.this.finish();
							}
						}, 1500);
					} else {
						udt = Util.jsonToupdate(result);
						// This is string inequality, not an ordering: server "1.2" against
						// installed "1.3" also shows the dialog, while a null versionshow goes to
						// login.
						if (udt.getVersionshow() != null
								&& !udt.getVersionshow().equals(
										Util.getVersion(WelCome_Activity.this))) {
							// 有新版本
							showNoticeDialog();
						} else {
							// 页面延迟1.5秒钟跳转
							new Thread(new Runnable() {
								public void run() {
									try {
										Thread.sleep(1500);
										Intent intent = new Intent(
												WelCome_Activity.this,
												Login_Activity.class);
										startActivity(intent);
										WelCome_Activity.this.finish();

									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// 版本信息读不出时同样延迟跳转登录
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(WelCome_Activity.this,
									Login_Activity.class));
							WelCome_Activity.this.finish();
						}
					}, 1500);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取网络状态
	 */
	@SuppressWarnings("static-access")
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager the device is treated as offline.
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());

					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 新版本更新提醒
	 * */
	private void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提示");
		builder.setMessage("检测到新版本是否更新");
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The update path passes the download URL to UpdateManager and does not open login
				// itself.
				dialog.dismiss();
				// 显示下载对话框
				UpdateManager um = new UpdateManager(WelCome_Activity.this,
						udt.getDownloadurl(), "示例沙龙");
				um.showDownloadDialog();

			}
		});
		// 稍后更新
		builder.setNegativeButton("稍后更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing later follows the same 1.5 s worker-thread delay and then opens
						// login.
						dialog.dismiss();
						// 页面延迟1.5秒钟跳转
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(1500);
									Intent intent = new Intent(
											WelCome_Activity.this,
											Login_Activity.class);
									startActivity(intent);
									WelCome_Activity.this.finish();

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();

					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
}
