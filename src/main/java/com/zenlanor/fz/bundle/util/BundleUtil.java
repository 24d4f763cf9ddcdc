/*
 * Public entry point: starts an AdRequest for the given activity, passing mainActivityClass as the
 * page to open afterwards.
 */
package com.zenlanor.fz.bundle.util;

import android.app.Activity;

import com.zenlanor.fz.bundle.ad.AdRequest;

/**
 * 广告入口.
 */
public class BundleUtil {

	/**
	 * 请求广告, 之后进入主页.
	 * 
	 * @param activity 当前Activity
	 * @param mainActivityClass 主页对应的Activity
	 */
	public static void startAdvertisement(Activity activity, Class<?> mainActivityClass) {
		new AdRequest(activity, mainActivityClass).sendAdvertRequest();
	}
}
