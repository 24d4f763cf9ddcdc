/*
 * Decodes image bytes into a bitmap and turns landscape images upright.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 将图片数据解析为位图，横向图片旋转90度
 * 
 *
 */
public class ExpandImageParser extends ImageParser {
	
	@Override
	public Bitmap parse(byte[] data, String charset) throws Exception {
		Bitmap orgBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only images wider than tall are rotated by 90 degrees, so an 800x600 source becomes
		// 600x800; square and portrait images are returned as decoded.
		if (orgBitmap.getWidth() > orgBitmap.getHeight()) {
			Matrix m = new Matrix();
	    m.setRotate(90);
	    Bitmap tempBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), m, true);
	    orgBitmap.recycle();
	    orgBitmap = tempBitmap;
		}
		return orgBitmap;
	}

}
