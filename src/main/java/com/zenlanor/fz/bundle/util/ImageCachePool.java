/*
 * Caches images at two levels: a HashMap keyed by URL in memory, and PNG files named by the URL's
 * MD5 in a cache directory of the chosen FileStorage. get checks memory first, then the file, and
 * keeps a decoded file in memory; set fills memory and, if asked, the file. setCacheDir should run
 * before get or set so files land in the intended directory. The memory map grows until destroy
 * clears it.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlanor.fz.bundle.lib.storage.FileStorage;
import com.zenlanor.fz.bundle.lib.storage.StorageFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 图片缓存池: 内存中保存已取得的图片, 下载的图片另存到缓存目录(文件名为URL的MD5),
 * 同一目录的缓存池共享这些文件.
 */
public class ImageCachePool {

	/**
	 * Holds strong references, so entries stay until destroy.
	 */
	private HashMap<String, Bitmap> mMemoryCache = new HashMap<String, Bitmap>();
	private FileStorage mStorage;
	/** 缓存图片是否在销毁时清除 */
	private boolean mClearOnDestroy;
	private String mCacheDir = "";

	/**
	 * @param context Context
	 * @param innerStorage 是否保存在手机内存(应用内部存储)中, 否则由StorageFactory选择
	 * @param clearOnDestroy 缓存的图片是否在销毁时清除
	 */
	public ImageCachePool(Context context, boolean innerStorage, boolean clearOnDestroy) {
		mStorage = innerStorage ? StorageFactory.getInnerStorage(context)
				: StorageFactory.getFileStorage(context);
		mClearOnDestroy = clearOnDestroy;
	}

	/**
	 * @param relDir 存储根目录下的缓存目录
	 */
	public void setCacheDir(String relDir) {
		mCacheDir = relDir;
		// Creates the directory at once so set can write files into it.
		mStorage.createPath(relDir);
	}

	/** 图片在存储根目录下的相对路径 */
	private String getCachePath(String url) {
		// e.g. relDir "ad_img" gives "ad_img/" plus the MD5; get and set both put the storage root
		// in front.
		return mCacheDir + File.separator + ToolUtil.getMD5(url);
	}

	/**
	 * 先从内存, 再从缓存目录取图片
	 * 
	 * @param url 图片URL
	 * @return 图片, 没有缓存时返回null
	 */
	public Bitmap get(String url) {
		Bitmap bitmap = mMemoryCache.get(url);
		// 调用方可能已回收内存中的图片, 此时重新从文件读取
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		try {
			// FileNotFoundException is an IOException, so a missing file lands in the catch below.
			FileInputStream in = new FileInputStream(mStorage.getRootPath() + getCachePath(url));
			// decodeStream returns null for an undecodable file; that null is returned without
			// being cached.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// 没有缓存文件
			return null;
		}
		if (bitmap != null) {
			mMemoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * 缓存图片
	 * 
	 * @param url 图片URL
	 * @param bitmap 图片
	 * @param saveFile true: 同时写入缓存目录; false: 只保存在内存中(如加载失败时的默认图片)
	 */
	public void set(String url, Bitmap bitmap, boolean saveFile) {
		mMemoryCache.put(url, bitmap);
		if (saveFile) {
			File file = mStorage.CreateFileIfNotFound(getCachePath(url));
			if (file != null) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					// PNG is lossless, so the quality argument of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					// A partly written file is removed so get never decodes a truncated image.
					file.delete();
				}
			}
		}
	}

	/**
	 * 清空内存缓存; mClearOnDestroy时同时删除缓存目录中的图片
	 */
	public void destroy() {
		mMemoryCache.clear();
		if (mClearOnDestroy) {
			// Deletes only the files directly inside the cache directory; listFiles is null when
			// the directory is missing.
			File[] files = new File(mStorage.getRootPath() + mCacheDir).listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}
}
