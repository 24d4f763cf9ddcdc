/*
 * Builds launcher broadcasts that add or remove a home-screen shortcut, and the shortcut opens
 * InstallActivity for one downloaded APK. Add and remove both embed the launch intent from
 * getShortcutIntent, so a removal carries the same name and intent as the earlier add only when it
 * gets the same three arguments.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.fz.bundle.R;
import com.zenlanor.fz.bundle.activity.InstallActivity;

/**
 * 桌面快捷方式工具: 快捷方式打开InstallActivity安装下载好的APK.
 */
public class ShortcutUtils {

	/**
	 * These are the launcher action strings. Whichever launcher receives them acts on the
	 * broadcast, and nothing here learns whether any launcher did.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * 添加安装快捷方式.
	 * 
	 * @param context
	 * @param appName 快捷方式名称
	 * @param apkPath APK路径
	 * @param packageName 应用包名
	 */
	public static void addInstallShortcut(Context context, String appName,
			String apkPath, String packageName) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				getShortcutIntent(context, apkPath, packageName));
		// The icon is passed as a resource reference resolved against this app's package, not as a
		// bitmap.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context,
						R.drawable.bundle_logo_icon));
		// sendBroadcast returns at once with no result, so a launcher that ignores the request
		// goes unnoticed.
		context.sendBroadcast(shortcut);
	}

	/**
	 * 删除安装快捷方式, 参数须与添加时相同.
	 * 
	 * @param context
	 * @param appName 快捷方式名称
	 * @param apkPath APK路径
	 * @param packageName 应用包名
	 */
	public static void delInstallShortcut(Context context, String appName,
			String apkPath, String packageName) {
		Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		// No icon or duplicate flag is sent. The launcher is given only the name and the launch
		// intent to identify the shortcut.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				getShortcutIntent(context, apkPath, packageName));
		context.sendBroadcast(shortcut);
	}

	/**
	 * 快捷方式点击时启动的Intent, 添加和删除共用.
	 */
	private static Intent getShortcutIntent(Context context, String apkPath,
			String packageName) {
		// The component is named explicitly, and the path and package extras use InstallActivity's
		// own key constants, so the activity can read them back.
		Intent intent = new Intent(context, InstallActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra(InstallActivity.APK_PATH, apkPath);
		intent.putExtra(InstallActivity.APK_PACKAGE_NAME, packageName);
		return intent;
	}
}
