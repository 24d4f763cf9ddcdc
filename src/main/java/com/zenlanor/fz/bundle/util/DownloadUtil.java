/*
 * Resolves the APK download directory under the storage that StorageFactory selects.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;

import com.zenlanor.fz.bundle.lib.storage.FileStorage;
import com.zenlanor.fz.bundle.lib.storage.StorageFactory;

/**
 * 下载路径工具.
 */
public class DownloadUtil {

	/** APK下载目录名(存储根目录下). **/
	private static final String APK_DIR = "apk";

	/**
	 * 获取APK下载目录, 不存在时创建.
	 * 
	 * @param context
	 * @return 目录的绝对路径, 不以分隔符结尾
	 */
	public static String getApkDownloadPathDir(Context context) {
		FileStorage storage = StorageFactory.getFileStorage(context);
		storage.createPath(APK_DIR);
		// The path has no trailing separator, e.g. a root of /x/ gives /x/apk, so callers add
		// File.separator before a file name.
		return storage.getRootPath() + APK_DIR;
	}
}
