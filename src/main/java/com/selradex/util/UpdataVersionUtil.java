/*
 * Downloads an APK from the given URL on a background thread and shows its progress in an ongoing
 * notification, then starts the package installer when the download ends. The caller must call
 * initData, which sets the file name, the cache directory and the Handler before it starts the
 * thread. The thread opens the output file, calls showNotification, then streams bytes and posts
 * integer codes to the Handler. The codes are 1–100 for percent progress, -100 for the
 * "downloading in background" toast, -200 for failure and 0 for completion. The fields length,
 * count and apkFile are written by the download thread and read on the main thread.
 */
package com.selradex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selradex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class UpdataVersionUtil {
	private Context context;
	private String url;
	private String fileName;
	/**
	 * length holds the server's Content-Length in bytes, and count holds the bytes read so far;
	 * their ratio gives the percentage shown.
	 */
	int length = 0;
	int progress = 0;
	int max = 100;
	File apkFile;
	int count = 0;

	private NotificationManager manager;
	private Notification notify;
	private File filePath;
	private Handler handler;

	public UpdataVersionUtil(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void showNotification() {
		// Code -100 only triggers a toast, so it is safe to send before manager and notify exist.
		handler.sendEmptyMessage(-100);
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notify = new Notification(R.drawable.logo, context.getResources()
				.getString(R.string.app_name), System.currentTimeMillis());
		// NO_CLEAR together with ONGOING_EVENT keeps the user from swiping the progress
		// notification away during the download.
		notify.flags |= Notification.FLAG_NO_CLEAR;
		notify.flags |= Notification.FLAG_ONGOING_EVENT;

		// 指定布局
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_progressbar);
		notify.contentView = contentView;
		// 启动通知
		manager.notify(100, notify);
	}

	
	public void initData() {
		this.fileName = FileUtil.getFileName(url);
		this.filePath = FileUtil.filecacheDir;
		// The Handler is bound to the main looper, so Toast and notification updates run on the UI
		// thread even though messages come from the download thread.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Progress codes are 1–100; 0 is excluded so that the completion code falls
				// through to the final else branch.
				if (msg.what > 0 && msg.what <= 100) {
					notify.contentView.setTextViewText(
							R.id.received_progress_percent,
							msg.what + "%");
					notify.contentView.setProgressBar(R.id.received_progress,
							100, msg.what, false);
					// When FileUtil gives a non-empty text for the total length, the notification
					// shows "received/total"; otherwise it shows a blank label.
					if (!FileUtil.getFileLength(length).isEmpty()) {
						notify.contentView.setTextViewText(
								R.id.received_progress_number,
								FileUtil.getFileLength(count) + "/"
										+ FileUtil.getFileLength(length));
					} else {
						notify.contentView.setTextViewText(
								R.id.received_progress_number, "");
					}
					manager.notify(100, notify);
				} else if (-100 == msg.what) {
					// 正在后台下载中
					Toast.makeText(context, "正在后台下载", Toast.LENGTH_SHORT).show();
				} else if (-200 == msg.what) {
					// 下载失败: 去掉进度通知并提示
					if (manager != null) manager.cancel(100);
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				} else {
					notify.contentView.setTextViewText(R.id.itemsTitle, "下载完成,点击安装");
					notify.contentView.setTextViewText(
							R.id.received_progress_number, count + "/" + length);
					notify.contentView.setTextViewText(
							R.id.received_progress_percent, "100%");
					manager.notify(100, notify);
					notify.contentView.setProgressBar(R.id.received_progress,
							100, 1000, false);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						File apkfile = new File(filePath, fileName + ".apk");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(
								Uri.parse("file://" + apkfile.toString()),
								"application/vnd.android.package-archive");
						PendingIntent contentIntent = PendingIntent
								.getActivity(context, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						notify.contentIntent = contentIntent;
						notify.flags |= Notification.FLAG_AUTO_CANCEL;
					}
					// The notification is removed, and the installer is started directly with the
					// apkFile that the thread wrote.
					manager.cancel(100);
					installAPK();
				}
			}
		};
		// The thread starts only after the Handler is assigned, because every progress and failure
		// report goes through it.
		new downloadApkThread().start();
	}

	/**
	 * 安装apk
	 */
	public void installAPK() {
		// apkFile is assigned by the download thread once it creates the output file.
		Uri uri = Uri.fromFile(apkFile);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * 下载apk文件线程
	 */
	public class downloadApkThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				URL urlpath = null;
				try {
					urlpath = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) urlpath
						.openConnection();
				conn.connect();
				// 获取文件大小
				length = conn.getContentLength();
				// getContentLength returns -1 when the size is unknown; throwing here sends the
				// failure code -200.
				if (length <= 0) {
					throw new IOException("无法获知文件大小 ");
				}
				// 创建输入流
				InputStream is = conn.getInputStream();

				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				// Each download goes into a fresh subfolder named after the current milliseconds,
				// so earlier files are not overwritten.
				File downloadDir = new File(filePath, System
						.currentTimeMillis() + "");
				// 判断文件目录是否存在
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				apkFile = new File(downloadDir, fileName + ".apk");
				// 创建输出流
				FileOutputStream fos = new FileOutputStream(apkFile, false);
				// 通知栏显示视图
				showNotification();
				byte[] buf = new byte[1024];
				int numread = 0;
				int lastProgress = 0;
				for (;;) {
					numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					if (lastProgress != progress) {
						// Only even percentages and odd multiples of 7 are posted. For example, 13
						// is skipped while 14 and 21 are sent; lastProgress changes only on a
						// send.
						if (progress % 10 == 0 || progress % 2 == 0
								|| progress % 7 == 0) {
							lastProgress = progress;
							// 更新进度 进度变化不会频繁
							handler.sendEmptyMessage(progress);
						}
					}
					// read returns -1 at the end of the stream, and that sends completion code 0.
					if (numread <= 0) {
						// 下载完成
						handler.sendEmptyMessage(0);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				}
				fos.close();
				is.close();
			} catch (ConnectTimeoutException e) {
				// 下载失败时提示用户
				handler.sendEmptyMessage(-200);
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				// Connection, read and unknown-size errors all end here; code -200 cancels the
				// notification and shows a failure toast.
				handler.sendEmptyMessage(-200);
			}
		}
	}
}
