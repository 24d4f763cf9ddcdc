package com.zenlanor.fz.bundle.util;

import android.graphics.Bitmap;

/**
 * 图片异步加载回调.
 */
public interface ImageLoadListener {

	/**
	 * 图片加载成功
	 * 
	 * @param bitmap 图片
	 * @param url 图片地址
	 */
	public void onLoadSuccess(Bitmap bitmap, String url);

	/**
	 * 图片加载失败
	 * 
	 * @param defaultImage 默认图片
	 */
	public void onLoadFailed(Bitmap defaultImage);
}
