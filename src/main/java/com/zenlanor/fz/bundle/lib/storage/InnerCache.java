/*
 * Roots file storage in the app's private files directory, creating it on demand, and returns its
 * path with the trailing separator FileStorage requires.
 */
package com.zenlanor.fz.bundle.lib.storage;

import android.content.Context;

import java.io.File;

/**
 * 应用内部存储(files目录).
 */
public class InnerCache extends FileStorage {

	private Context mContext;

	public InnerCache(Context context) {
		mContext = context;
	}

	@Override
	public String getRootPath() {
		File root = mContext.getFilesDir();
		root.mkdirs();
		return root.getAbsolutePath() + File.separator;
	}
}
