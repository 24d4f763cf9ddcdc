/*
 * Tests the advert alarm. AlarmCommunication.start is expected to schedule a repeating RTC_WAKEUP
 * alarm for 19:00 today, every five minutes, whose PendingIntent starts AlarmService; cancel is
 * expected to remove it. AlarmService, started once through Robolectric, posts a custom
 * notification titled from the stored advert whose package is AlarmService.PKGNAME, or "Bundle"
 * when there is none, and opens MainActivity. It always stops itself, and it posts nothing when
 * there is no active network or that package is installed. setUp clears stored adverts so each
 * test starts with none.
 */
package com.zenlanor.fz.bundle.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.fz.bundle.R;
import com.zenlanor.fz.bundle.activity.MainActivity;
import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.api.model.AdvertModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		IAdvert.clearAdvert(app);
	}

	@Test
	public void startSchedulesAndCancelRemoves() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		AlarmCommunication.start(app);

		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The expected trigger is 19:00:00.000 of the current day in local time, and the test
		// expects this whatever the current time is.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 19);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
		// The expected repeat interval is 5 × 60 × 1000 = 300000 ms.
		assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
		assertEquals(AlarmService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		AlarmCommunication.cancel(app);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}

	@Test
	public void serviceShowsAdvertThenStops() {
		// The advert must name AlarmService.PKGNAME and have canShow set to be the one the service
		// shows.
		AdvertModel m = new AdvertModel();
		m.setId(9);
		m.setCanShow(true);
		m.setAdTitle("Novel Game");
		m.setPackageName(AlarmService.PKGNAME);
		IAdvert.saveIdentity(app, m);

		assertTrue(runService());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Novel Game", title(n));
		// Tapping the notification is expected to open MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// no advert stored for the app: the bundle's own name
		IAdvert.clearAdvert(app);
		nm.cancelAll();
		assertTrue(runService());
		// After clearAdvert, the title falls back to the fixed "Bundle".
		assertEquals("Bundle", title(shadowOf(nm).getAllNotifications().get(0)));
	}

	@Test
	public void serviceStopsSilentlyWhenInstalledOrOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// A null active network stands for being offline; the service must still stop itself.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(runService());

		// The network is restored so that the second run tests the installed-package case on its
		// own.
		shadowOf(cm).setActiveNetworkInfo(up);
		PackageInfo pi = new PackageInfo();
		pi.packageName = AlarmService.PKGNAME;
		shadowOf(app.getPackageManager()).installPackage(pi);
		assertTrue(runService());

		// Neither silent run posted any notification.
		assertEquals(0, shadowOf(nm).size());
	}

	/** 启动一次服务, 返回它是否自行停止 */
	private boolean runService() {
		// The controller calls onCreate, then onStartCommand with flags 0 and startId 1, directly
		// on the test thread; isStoppedBySelf is true once the service has called stopSelf.
		AlarmService s = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1).get();
		return shadowOf(s).isStoppedBySelf();
	}

	private String title(Notification n) {
		// The notification's RemoteViews are inflated so that the title TextView can be read.
		View v = n.contentView.apply(app, null);
		return ((TextView) v.findViewById(R.id.bundle_alarm_title)).getText().toString();
	}
}
