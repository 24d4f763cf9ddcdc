/*
 * Looks up resources by name at runtime in the package of the constructor's Context, so code can
 * reach layouts, ids and drawables without compile-time R references.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 资源反射工具, 按名称查找插件自己的资源
 */
public class ReflectResource {

	private Resources mResources;
	private String mPackageName;

	public ReflectResource(Context context) {
		mResources = context.getResources();
		mPackageName = context.getPackageName();
	}

	private int getResApkId(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type.
		return mResources.getIdentifier(name, type, mPackageName);
	}

	/**
	 * 加载布局
	 * 
	 * @param context Context
	 * @param name 布局名
	 * @return 布局View
	 */
	public View getResApkLayoutView(Context context, String name) {
		// Inflated with no parent, so layout parameters on the root element are not applied; an
		// unknown name gives id 0, and inflate throws.
		return LayoutInflater.from(context).inflate(getResApkId(name, "layout"), null);
	}

	/**
	 * @param name 控件id名
	 * @return 控件ID
	 */
	public int getResApkWidgetViewID(String name) {
		return getResApkId(name, "id");
	}

	/**
	 * @param name 图片名
	 * @return Drawable
	 */
	public Drawable getResApkDrawable(String name) {
		// An unknown name passes id 0, which makes getDrawable throw Resources.NotFoundException.
		return mResources.getDrawable(getResApkId(name, "drawable"), null);
	}
}
