package com.zenlanor.fz.bundle.ad;

import com.zenlanor.fz.bundle.util.Config;

/**
 * 开机广告配置类.
 */
public class AdConfig {
	/**
	 * 配置广告缓存.
	 * 
	 * @param appRootPath
	 *            应用缓存目录
	 * @param apptype
	 *            广告类型
	 */
	public static void appConfig(String appRootPath, int apptype) {
		// Sets shared Config statics; an AdRequest constructor later overwrites APP_ADVERT_TYPE
		// from manifest metadata.
		Config.TMPDIRNAME = appRootPath;
		Config.APP_ADVERT_TYPE = apptype;
	}
}
