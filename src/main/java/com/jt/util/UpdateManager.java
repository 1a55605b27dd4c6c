/*
 * Offers an update, downloads the package on a worker thread while a dialog shows progress, and
 * hands the finished file to the system installer. showNoticeDialog leads to showDownloadDialog,
 * which builds the progress dialog and then calls downloadApk. The worker reports through
 * mHandler, which runs on the main looper and so may touch the dialog. cancelUpdate is shared
 * between the cancel button on the UI thread and the worker, which is why it is volatile.
 */
package com.jt.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 提示, 下载(带进度), 下载完成后交给系统安装
 */
public class UpdateManager {
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载失败 */
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	/* 下载地址 */
	private String downloadUrl;
	/* 保存的文件名(不含扩展名) */
	private String appName;
	/* 下载保存的文件 */
	private File apkFile;
	/* 是否取消更新 */
	private volatile boolean cancelUpdate = false;

	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Bound to the main looper rather than to the constructing thread's looper, so progress
	 * updates, dismissal and install always run on the UI thread. mProgress and mDownloadDialog
	 * are set before downloadApk starts, so they exist when messages arrive.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// 安装文件
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, String downloadUrl, String appName) {
		this.mContext = context;
		this.downloadUrl = downloadUrl;
		this.appName = appName;
	}

	/**
	 * 显示更新提示对话框
	 */
	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("更新提示");
		builder.setMessage("检测到新版本是否更新");
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		// 稍后更新
		builder.setNegativeButton("稍后更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 显示下载对话框并开始下载
	 */
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		mProgress = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		LinearLayout layout = new LinearLayout(mContext);
		int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(mProgress, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		builder.setView(layout);
		// 取消更新
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});
		// Not cancelable, so neither back nor an outside tap can close it; only the 取消 button ends
		// the dialog, and that button also stops the download.
		builder.setCancelable(false);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	/**
	 * 在线程中下载文件到应用自己的目录
	 */
	private void downloadApk() {
		// Reset so that a new download after an earlier cancel runs. The file sits in the app's
		// private files directory and is overwritten each time.
		cancelUpdate = false;
		apkFile = new File(mContext.getFilesDir(), appName + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(downloadUrl)
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					int lastProgress = -1;
					byte[] buf = new byte[4096];
					int numread;
					// 点击取消就停止下载
					while (!cancelUpdate && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// 计算进度条位置并更新
						int progress = length > 0 ? (int) (count * 100L / length)
								: 0;
						// Posts one message per distinct percent rather than one per read.
						if (progress != lastProgress) {
							lastProgress = progress;
							mHandler.obtainMessage(DOWNLOAD, progress, 0)
									.sendToTarget();
						}
					}
					fos.close();
					is.close();
					// After a cancel the loop stops early and neither the finish nor the fail
					// message is sent, so the dismissed dialog is not touched again.
					if (!cancelUpdate) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * 交给系统安装
	 */
	private void installApk() {
		// Returns quietly if the file is gone. FLAG_ACTIVITY_NEW_TASK lets a context that is not
		// an activity start the installer.
		if (!apkFile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
