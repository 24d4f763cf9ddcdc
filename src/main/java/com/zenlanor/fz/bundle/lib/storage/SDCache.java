/*
 * Roots file storage in a directory named by Config.TMPDIRNAME on external storage, creating it on
 * each call and returning the path with a trailing separator.
 */
package com.zenlanor.fz.bundle.lib.storage;

import android.os.Environment;

import com.zenlanor.fz.bundle.util.Config;

import java.io.File;

/**
 * 外部存储(SD卡)上的缓存目录, 名称为Config.TMPDIRNAME.
 */
public class SDCache extends FileStorage {

	@Override
	public String getRootPath() {
		// TMPDIRNAME is read on each call, as AdConfig and AdRequest may replace it.
		File root = new File(Environment.getExternalStorageDirectory(),
				Config.TMPDIRNAME);
		root.mkdirs();
		return root.getAbsolutePath() + File.separator;
	}
}
