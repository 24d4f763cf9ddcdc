package com.zenlanor.fz.bundle.api;

import android.content.Context;

/**
 * 设置项操作属性类.
 * 
 */
public class ISetting {
	private static final String LOG_TAG = ISetting.class.getName();

	private IPageCache cache;

	public ISetting(Context ctx) {
		cache = new IPageCache(ctx);
	}

	/**
	 * 1为删除，0为不删除，默认为不删除.
	 * 
	 * @param isRemove
	 * @return true代表成功
	 */
	public boolean setRemoveApkAfterInstalled(boolean isRemove) {
		return cache.set("setting_remove_apk", isRemove ? "1" : "0", 0);
	}

	/**
	 * 是否安装完成后删除apk.
	 * 
	 * @return true代表安装完成后删除
	 */
	public boolean isRemoveApkAfterInstalled() {
		String isRemove = cache.get("setting_remove_apk");
		// A missing key means the apk is kept after install.
		if (isRemove == null) {
			return false;
		} else {
			return isRemove.equals("1");
		}
	}

	/**
	 * 是否在WIFI环境自动下载.
	 * 
	 * @return true代表wifi下不提醒(后台自动下载)
	 */
	public boolean isNoWifiNotify() {
		String val = cache.get("wifi_notify");
		// An unset key reads false, and any stored value other than "0" reads true.
		return val != null && !val.equals("0");
	}

	/**
	 * 是否在WIFI环境自动下载.
	 * 
	 * @param isNotify
	 *            true代表wifi下不提醒(后台自动下载)
	 */
	public void setNoWifiNotify(boolean isNotify) {
		cache.set("wifi_notify", isNotify ? "1" : "0", 0);
	}

	/**
	 * 是否自动安装.
	 * 
	 * @return true代表自动安装
	 */
	public boolean isAutoInstall() {
		String val = cache.get("auto_install");
		// Same rule as isNoWifiNotify: unset means no auto install, any value but "0" means auto
		// install.
		return val != null && !val.equals("0");
	}

	/**
	 * 自动安装的设置.
	 * 
	 * @param isAutoInstall
	 *            true代表自动安装
	 */
	public void setIsAutoInstall(boolean isAutoInstall) {
		cache.set("auto_install", isAutoInstall ? "1" : "0", 0);
	}
}
