/*
 * Downloads the APKs of adverts the user chose to download, one thread per app. It shows progress
 * in a notification for each advert and adds a home-screen install shortcut when a download
 * completes. startDownloadApp filters the advert list and starts an ApkDownloader for each advert.
 * That object is the worker's Runnable, HttpFile's progress listener and a Handler on the main
 * looper. The worker only sends messages, and all notification and shortcut work runs in
 * handleMessage on the main thread.
 */
package com.zenlanor.fz.bundle.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlanor.fz.bundle.R;
import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.lib.Logger;
import com.zenlanor.fz.bundle.lib.ajax.HttpFile;
import com.zenlanor.fz.bundle.lib.ajax.OnProgressListener;
import com.zenlanor.fz.bundle.lib.ajax.Response;
import com.zenlanor.fz.bundle.view.MyRemoteViews;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载用户选择的广告应用, 通知栏显示进度, 完成后在桌面添加安装快捷方式.
 */
public class BundleDownloadUtil {
	private static final String LOG_TAG = BundleDownloadUtil.class.getName();

	/**
	 * 下载所有可显示、用户选择了下载且未安装的广告应用.
	 * 
	 * @param context
	 * @param mainActivityClass 点击通知时打开的Activity
	 */
	public static void startDownloadApp(Context context, Class mainActivityClass) {
		// A null list ends the method with nothing started.
		ArrayList<AdvertModel> adverts = IAdvert.getAllShowAdvert(context);
		if (adverts == null) {
			return;
		}
		for (AdvertModel advert : adverts) {
			if (advert.isdownload()
					&& !isAppInstalled(context, advert.getPackageName())) {
				new Thread(new ApkDownloader(context, advert, mainActivityClass))
						.start();
			}
		}
	}

	private static boolean isAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// the exception is the negative answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 一个APK的下载: 在子线程下载, 进度经主线程Handler更新通知.
	 */
	private static class ApkDownloader extends Handler implements Runnable,
			OnProgressListener {
		private final Context mContext;
		private final AdvertModel mAdvert;
		private final String mSavePath;
		private final Bitmap mLogo;
		private final PendingIntent mContentIntent;
		/** 文件总长度, 由下载进度得到. **/
		private long mTotalSize = -1;

		ApkDownloader(Context context, AdvertModel advert, Class mainActivityClass) {
			// Binding to the main looper makes handleMessage run on the UI thread, although
			// messages are sent from the download thread.
			super(Looper.getMainLooper());
			mContext = context;
			mAdvert = advert;
			// Naming the file by the MD5 of the APK URL maps the same URL to the same path under
			// the apk directory every time.
			mSavePath = DownloadUtil.getApkDownloadPathDir(context)
					+ File.separator + ToolUtil.getMD5(advert.getApkUrl())
					+ ".apk";
			// The logo is fetched once here, on the thread that calls startDownloadApp, and reused
			// for every progress update.
			mLogo = new AsyncImageLoader(context, true, "ad_img", false)
					.get(advert.getLogoUrl());
			Intent intent = new Intent(context, mainActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping any of the progress notifications opens mainActivityClass in a new task.
			mContentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}

		@Override
		public void run() {
			// Shows the notification at 0% before the transfer starts.
			sendMessage(obtainMessage(HttpFile.NET_MSG_START, 0, 0));
			HttpFile httpFile = new HttpFile(mContext);
			httpFile.setUrl(mAdvert.getApkUrl());
			httpFile.setSavePath(mSavePath);
			httpFile.setOnProgressListener(this);
			// send()在停止时也返回true, 所以还要核对文件长度
			if (httpFile.send() && new File(mSavePath).length() == mTotalSize) {
				sendEmptyMessage(HttpFile.NET_MSG_FINISH);
			} else {
				sendEmptyMessage(HttpFile.NET_MSG_ERROR);
			}
		}

		@Override
		public void onProgress(Response response, long downLoaded, long totalSize) {
			// Kept for the length check in run once send returns.
			mTotalSize = totalSize;
			// Long arithmetic before the cast: 512 of 2048 bytes gives 51200 / 2048 = 25; an
			// unknown or zero total shows 0%.
			int percent = totalSize > 0 ? (int) (downLoaded * 100 / totalSize) : 0;
			sendMessage(obtainMessage(HttpFile.NET_MSG_GETLENGTH, percent, 0));
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpFile.NET_MSG_START:
			case HttpFile.NET_MSG_GETLENGTH:
				// START and GETLENGTH both carry the percentage in arg1, START with 0.
				showProgress(msg.arg1, true);
				break;
			case HttpFile.NET_MSG_FINISH:
				// At 100% with ongoing false, the user can dismiss the notification, and
				// auto-cancel closes it when tapped.
				showProgress(100, false);
				ShortcutUtils.addInstallShortcut(mContext, mAdvert.getAdTitle(),
						mSavePath, mAdvert.getPackageName());
				break;
			case HttpFile.NET_MSG_ERROR:
				// The advert id is the notification id, so this removes only this advert's
				// progress notification.
				NotificationHelper.getNotificationManager(mContext).cancel(
						mAdvert.getId());
				Logger.w(mContext, LOG_TAG, "download failed: " + mAdvert.getApkUrl());
				break;
			default:
				break;
			}
		}

		/**
		 * 显示下载进度通知, 每个广告一个通知.
		 */
		private void showProgress(int percent, boolean ongoing) {
			// Builds new RemoteViews on each update; notify with the same advert id replaces the
			// earlier notification, and setOnlyAlertOnce keeps updates from alerting again.
			MyRemoteViews views = new MyRemoteViews(mContext.getPackageName(),
					R.layout.bundle_notify_content);
			views.setImageViewBitmap(R.id.bundle_notify_image, mLogo);
			views.setTextViewText(R.id.bundle_notify_title, mAdvert.getAdTitle());
			views.setTextViewText(R.id.bundle_notify_progress, percent + "%");
			views.setProgressBar(R.id.bundle_notify_progresbar, 100, percent, false);
			NotificationHelper.getNotificationManager(mContext).notify(
					mAdvert.getId(),
					NotificationHelper.getBuilder(mContext)
							.setSmallIcon(R.drawable.bundle_logo_icon)
							.setTicker(mAdvert.getAdTitle())
							.setContent(views)
							.setContentIntent(mContentIntent)
							.setOngoing(ongoing)
							.setAutoCancel(!ongoing)
							.setOnlyAlertOnce(true)
							.build());
		}
	}
}
