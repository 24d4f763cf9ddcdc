/*
 * Builds and posts notifications on a single channel. showAppAlarmNotification posts the reminder
 * for AlarmService.PKGNAME. The package-private getBuilder and getNotificationManager are also
 * used by BundleDownloadUtil for download progress. getBuilder registers the channel on Android
 * 8.0 and later before every build, so callers never need a separate setup step.
 */
package com.zenlanor.fz.bundle.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.zenlanor.fz.bundle.R;
import com.zenlanor.fz.bundle.activity.MainActivity;
import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.service.AlarmService;

/**
 * 通知工具.
 */
public class NotificationHelper {

	/** 通知渠道id. **/
	private static final String CHANNEL_ID = "zenlanor_bundle";

	/** 提醒通知id. **/
	private static final int ALARM_NOTIFY_ID = AlarmService.PKGNAME.hashCode();

	/**
	 * 显示目标应用(AlarmService.PKGNAME)的提醒通知, 点击打开MainActivity.
	 * 标题和图标取自该应用的广告; 没有广告时显示本应用名称和图标.
	 * 
	 * @param context
	 */
	public static void showAppAlarmNotification(Context context) {
		AdvertModel advert = IAdvert.getAdvertByPackageName(context,
				AlarmService.PKGNAME);
		String title;
		Bitmap logo = null;
		if (advert != null) {
			title = advert.getAdTitle();
			// Uses the same "ad_img" image loader settings as BundleDownloadUtil; a null result
			// falls back to the bundled icon below.
			logo = new AsyncImageLoader(context, true, "ad_img", false)
					.get(advert.getLogoUrl());
		} else {
			// Without an advert, the app's own label is the title.
			title = context.getApplicationInfo()
					.loadLabel(context.getPackageManager()).toString();
		}

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.bundle_alarm_content);
		views.setTextViewText(R.id.bundle_alarm_title, title);
		if (logo != null) {
			views.setImageViewBitmap(R.id.bundle_alarm_logo, logo);
		} else {
			views.setImageViewResource(R.id.bundle_alarm_logo,
					R.drawable.bundle_logo_icon);
		}

		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every call posts under the same fixed id, so a new reminder replaces the previous one
		// instead of stacking.
		Notification notification = getBuilder(context)
				.setSmallIcon(R.drawable.bundle_logo_icon)
				.setTicker(title)
				.setContent(views)
				.setContentIntent(
						PendingIntent.getActivity(context, 0, intent, 0))
				.setAutoCancel(true)
				.build();
		getNotificationManager(context).notify(ALARM_NOTIFY_ID, notification);
	}

	static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 通知Builder; 系统需要渠道时(Android 8.0起)先创建渠道.
	 */
	@SuppressWarnings("deprecation")
	static Notification.Builder getBuilder(Context context) {
		// Channels exist only from API 26; creating a channel with an id that already exists does
		// not add a second one, so calling this for each notification keeps a single channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(
							context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT);
			getNotificationManager(context).createNotificationChannel(channel);
			return new Notification.Builder(context, CHANNEL_ID);
		}
		// Older versions use the deprecated one-argument constructor, which the annotation
		// silences.
		return new Notification.Builder(context);
	}
}
