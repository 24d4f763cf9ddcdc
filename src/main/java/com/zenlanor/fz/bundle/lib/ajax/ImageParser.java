/*
 * Decodes a whole byte-array response into a Bitmap for Ajax; the charset argument is not used.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 将图片数据解析为位图, 无法解码时返回null
 */
public class ImageParser extends Parser<byte[], Bitmap> {

	@Override
	public Bitmap parse(byte[] data, String charset) throws Exception {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
