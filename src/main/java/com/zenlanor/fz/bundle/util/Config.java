/*
 * Holds mutable static settings that other classes read when they use them, so a value replaced at
 * runtime takes effect on later reads.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;

import com.zenlanor.fz.bundle.BuildConfig;

/**
 * Shared settings of the bundle.
 */
public class Config {

	/** 应用缓存目录名, 可由AdConfig.appConfig或AdRequest替换. **/
	public static String TMPDIRNAME = "zenlanor_bundle";

	/** 广告类型, AdRequest从manifest的APP_AD_TYPE读取. **/
	public static int APP_ADVERT_TYPE = 0;

	/** 广告结束后是否下载用户选择的应用. **/
	public static boolean IS_DOWNLOAD_ADVERT_APP = false;

	/** 广告列表地址; 运行或测试时可指向本机的服务. **/
	public static String AD_LIST_URL = "https://api.adservice.example/api/v1/bundle/BundleInfo";

	/**
	 * 是否为调试版本.
	 */
	public static boolean isDebug(Context context) {
		// The context is not consulted; the flag comes from the build.
		return BuildConfig.DEBUG;
	}
}
