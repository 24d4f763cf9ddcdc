/*
 * Progress bar whose progress drawable is replaced at construction with the drawable named
 * bundle_progress_bg, fetched through ReflectResource.
 */
package com.zenlanor.fz.bundle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenlanor.fz.bundle.util.ReflectResource;

/**
 * @ClassName: NotificationProgressBar
 * @Description: 进度条，进度drawable从插件资源中获取
 */
public class NotificationProgressBar extends ProgressBar {

	public NotificationProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after super, so it overrides any progress drawable set from XML attributes.
		setProgressDrawable(new ReflectResource(context)
				.getResApkDrawable("bundle_progress_bg"));
	}
}
