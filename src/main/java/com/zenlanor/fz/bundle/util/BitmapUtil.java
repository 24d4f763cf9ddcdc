package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Bitmap工具类
 */
public class BitmapUtil {
  /**
   * 转换图片成灰度
   * 
   * @param bmp 要转换的图片
   * @return 灰度图片
   */
  public static Bitmap convertGray(Bitmap bmp) {
    if (null == bmp) {
      return null;
    }
    int width = bmp.getWidth(); // 获取位图的宽
    int height = bmp.getHeight(); // 获取位图的高
    // The output is always ARGB_8888 at the source size, whatever the source config. The source
    // bitmap is left unchanged.
    Bitmap grayImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(grayImg);
    Paint paint = new Paint();
    ColorMatrix colorMatrix = new ColorMatrix();
    // Saturation 0 removes all colour and keeps only brightness.
    colorMatrix.setSaturation(0); // 设置饱和度
    ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
    paint.setColorFilter(colorMatrixFilter); // 过滤颜色
    canvas.drawBitmap(bmp, 0, 0, paint);
    return grayImg;
  }

  /**
   * 根据传入的宽度和高度缩放图片
   * 
   * @param oldBitmap 原图片
   * @param newWidth 新宽度(px)
   * @param newHeight 新高度(px)
   * @return 已缩放的图片
   */
  public static Bitmap scaleBitmapByPx(Bitmap oldBitmap, int newWidth, int newHeight) {
    if (null == oldBitmap) {
      return null;
    }
    // Filtering smooths the result. The original bitmap is not recycled here.
    return Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
  }

  /**
   * 根据传入的宽度和高度缩放图片
   * 
   * @param context Context
   * @param oldBitmap 原图片
   * @param newWidth 新宽度(dip)
   * @param newHeight 新高度(dip)
   * @return 已缩放的图片
   */
  public static Bitmap scaleBitmapByDip(Context context, Bitmap oldBitmap, int newWidth,
      int newHeight) {
    // Sizes are converted from dip to pixels before scaling. A null bitmap still returns null.
    int dipWidth = ToolUtil.dip2px(context, newWidth);
    int dipHeight = ToolUtil.dip2px(context, newHeight);
    return scaleBitmapByPx(oldBitmap, dipWidth, dipHeight);
  }

}
