/*
 * Chooses between internal and SD-card file storage from whether a context is given and whether an
 * SD card is present.
 */
package com.zenlanor.fz.bundle.lib.storage;

import android.content.Context;

import com.zenlanor.fz.bundle.util.ToolUtil;

public class StorageFactory {

	/**
	 * 创建store对象
	 * @param context
	 * @return
	 */
	public static FileStorage getFileStorage(Context context) {
		// Internal storage is chosen only when there is a context and no SD card; a null context
		// yields SDCache even without a card.
		if (context != null && !ToolUtil.isSDExists()) {
			return new InnerCache(context);
		}
		return new SDCache();
	}

	/**
	 * 内部存储类
	 * @param context
	 * @return
	 */
	public static FileStorage getInnerStorage(Context context) {
		if (context == null) {
			return null;
		}
		return new InnerCache(context);
	}

	/**
	 * 外部存储类
	 * @param context
	 * @return
	 */
	public static FileStorage getSDCardStorage(Context context) {

		if (context == null || !ToolUtil.isSDExists()) {
			return null;
		}
		return new SDCache();
	}
}
