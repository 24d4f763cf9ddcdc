/*
 * Produces new ARGB_8888 Bitmaps from drawables by drawing them onto a canvas at their intrinsic
 * size.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片工具类
 */
public class ImageHelper {

	/**
	 * 获取资源图片, 资源ID为0时返回1x1的透明图片
	 * 
	 * @param context Context
	 * @param resId 图片资源ID
	 * @return 新的Bitmap
	 */
	public static Bitmap getResBitmap(Context context, int resId) {
		if (resId == 0) {
			// A new ARGB_8888 bitmap starts with all pixels zero, which is fully transparent.
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		return drawableToBitmap(context.getDrawable(resId));
	}

	/**
	 * 按Drawable的原始大小画成Bitmap
	 * 
	 * @param drawable Drawable
	 * @return 新的Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Needs a positive intrinsic width and height; a drawable that reports -1, such as a plain
		// color, makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
