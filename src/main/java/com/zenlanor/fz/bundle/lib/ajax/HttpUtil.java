/*
 * Reports the state of the device's active network through ConnectivityManager; both public
 * methods treat a missing network and one not yet connected as no connection.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class HttpUtil {

	public enum NetworkState {
		UNAVAIL, MOBILE, WIFI
	}

	/**
	 * 当前活动网络的状态: 没有连接为UNAVAIL, wifi为WIFI, 其他为MOBILE
	 */
	public static NetworkState getNetworkState(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return NetworkState.UNAVAIL;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkState.WIFI;
		}
		// Every connected type other than wifi, ethernet included, is reported as MOBILE.
		return NetworkState.MOBILE;
	}

	/**
	 * 当前活动网络的类型(ConnectivityManager.TYPE_*): 1为wifi, 0为手机网络, 没有连接时为-1
	 */
	public static int getNetType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Returns the raw ConnectivityManager type constant, so types other than wifi and mobile
		// come back as their own values rather than 0 or 1.
		return info.getType();
	}

	/**
	 * getActiveNetworkInfo returns null when there is no default network, which both callers
	 * check.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
