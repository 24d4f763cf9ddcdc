/*
 * Tests the APK download flow, using adverts stored through IAdvert and a local TestServer.
 * startDownloadApp is expected to download each chosen (isdownload) advert whose package is not
 * installed, into the download folder as the MD5 of its URL plus ".apk". While it does, it shows
 * progress in notification 1, then broadcasts INSTALL_SHORTCUT with an intent to InstallActivity.
 * InstallActivity starts the package installer for that file, or only shows a toast when the
 * package is already installed. On PACKAGE_ADDED for a stored advert's package,
 * RemoveShortcutReceiver broadcasts UNINSTALL_SHORTCUT with the same name and intent. Downloads
 * finish off the main thread, so the tests poll with sleeps and idle the main looper.
 */
package com.zenlanor.fz.bundle.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenlanor.fz.bundle.R;
import com.zenlanor.fz.bundle.TestServer;
import com.zenlanor.fz.bundle.activity.HomeActivity;
import com.zenlanor.fz.bundle.activity.InstallActivity;
import com.zenlanor.fz.bundle.api.IAdvert;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.receiver.RemoveShortcutReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		IAdvert.clearAdvert(app);
		// Each test gets a fresh server, which tearDown closes.
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * The APK URL follows the id on this server, for example id 4 gives "/a4.apk"; chosen sets
	 * isdownload.
	 */
	private AdvertModel save(int id, String pkg, boolean chosen) {
		AdvertModel m = new AdvertModel();
		m.setId(id);
		m.setCanShow(true);
		m.setIsdownload(chosen);
		m.setAdTitle("Title" + id);
		m.setPackageName(pkg);
		m.setApkUrl(server.url("/a" + id + ".apk"));
		IAdvert.saveIdentity(app, m);
		return m;
	}

	private String apkPath(AdvertModel m) {
		// Mirrors the path the download is expected to use: the download folder, then the MD5 of
		// the APK URL, then ".apk".
		return DownloadUtil.getApkDownloadPathDir(app) + File.separator + ToolUtil.getMD5(m.getApkUrl()) + ".apk";
	}

	private Intent shortcut(String action) {
		// Returns the first broadcast sent so far with this action, or null if there is none.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void downloadPutsShortcutThatInstalls() throws Exception {
		// 200000 bytes of value 7 let the saved file be compared byte for byte.
		byte[] apk = new byte[200000];
		Arrays.fill(apk, (byte) 7);
		server.serve("/a1.apk", 200, apk, "Content-Type", "application/octet-stream");
		AdvertModel m = save(1, "com.x.one", true);

		BundleDownloadUtil.startDownloadApp(app, HomeActivity.class);
		String put = "com.android.launcher.action.INSTALL_SHORTCUT";
		// Polls for up to 200 × 50 ms = 10 s, idling the main looper so that work posted there,
		// such as progress updates and the shortcut broadcast, can run.
		for (int i = 0; i < 200 && shortcut(put) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent add = shortcut(put);

		File file = new File(apkPath(m));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		RemoteViews views = shadowOf(nm()).getNotification(1).contentView;
		assertNotNull(views.apply(app, null)); // SDK 35 has no performApply: no throw
		// the system gets the views parcelled; replay them on the layout
		Parcel p = Parcel.obtain();
		// The parcel position must be reset to 0 after writing, or createFromParcel would start
		// reading at the end.
		views.writeToParcel(p, 0);
		p.setDataPosition(0);
		View v = LayoutInflater.from(app).inflate(R.layout.bundle_notify_content, null);
		RemoteViews.CREATOR.createFromParcel(p).reapply(app, v);
		assertEquals("Title1", text(v, R.id.bundle_notify_title));
		// The last progress text is expected to be the completed "100%".
		assertEquals("100%", text(v, R.id.bundle_notify_progress));

		assertEquals("Title1", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The shortcut's own intent is fed to InstallActivity, as tapping the shortcut would do.
		Robolectric.buildActivity(InstallActivity.class,
				(Intent) add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).create();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer intent is expected to point at the downloaded file and carry the APK MIME
		// type.
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void skipsUnchosenAndInstalledAndDropsFailed() throws Exception {
		// Id 2 is not chosen, and id 3 is chosen but its package is installed, so neither should
		// be fetched.
		save(2, "com.x.two", false);
		save(3, "com.x.three", true);
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.x.three";
		shadowOf(app.getPackageManager()).installPackage(pi);
		save(4, "com.x.four", true); // answered 404

		BundleDownloadUtil.startDownloadApp(app, HomeActivity.class);
		// Waits up to 100 × 50 ms for the first request, then 500 ms more so that any further
		// request or failure handling can happen.
		for (int i = 0; i < 100 && server.requests.isEmpty(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		// Only "/a4.apk" was requested, so unchosen and installed adverts are skipped before any
		// request is made.
		assertEquals(1, server.requests.size());
		assertEquals(1, server.requestsTo("/a4.apk").size());
		// A failed download leaves no notification and no shortcut.
		assertEquals(0, shadowOf(nm()).size());
		assertNull(shortcut("com.android.launcher.action.INSTALL_SHORTCUT"));
	}

	@Test
	public void installOnlyToastsWhenInstalled() throws Exception {
		File file = new File(app.getFilesDir(), "x.apk");
		// An empty file is enough, because the installer is never started for an installed
		// package.
		file.createNewFile();
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.x.one";
		shadowOf(app.getPackageManager()).installPackage(pi);

		Robolectric.buildActivity(InstallActivity.class, new Intent(app, InstallActivity.class)
				.putExtra(InstallActivity.APK_PATH, file.getPath())
				.putExtra(InstallActivity.APK_PACKAGE_NAME, "com.x.one")).create();

		// For an installed package no activity is started and only the toast is shown.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("请删除此快捷方式后，点击该应用图标启动应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void packageAddedRemovesShortcut() {
		AdvertModel m = save(1, "com.x.one", true);
		String del = "com.android.launcher.action.UNINSTALL_SHORTCUT";
		Intent other = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.x.other"));
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.x.one"));
		// the manifest routes it here (Robolectric's own delivery ignores the data scheme)
		assertEquals(RemoveShortcutReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);

		// The receiver is expected to ignore a package with no stored advert.
		new RemoveShortcutReceiver().onReceive(app, other);
		assertNull(shortcut(del));

		new RemoveShortcutReceiver().onReceive(app, added);
		Intent rm = shortcut(del);
		assertEquals("Title1", rm.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent si = rm.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(InstallActivity.class.getName(), si.getComponent().getClassName());
		// The removal intent must repeat the install shortcut's APK path and package name.
		assertEquals(apkPath(m), si.getStringExtra(InstallActivity.APK_PATH));
		assertEquals("com.x.one", si.getStringExtra(InstallActivity.APK_PACKAGE_NAME));
	}

	private NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
