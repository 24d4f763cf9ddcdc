/*
 * Collects DestroyListener callbacks for one activity and runs them when the owner calls
 * onDestroy.
 */
package com.zenlanor.fz.bundle.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Activity辅助类, 页面销毁时通知已注册的DestroyListener.
 */
public class ActivityHelper {

	/** 所属页面 */
	private Activity mActivity;

	private ArrayList<DestroyListener> mDestroyListeners = new ArrayList<DestroyListener>();

	/**
	 * @param activity 所属页面, 在其构造时创建(此时还没有Context)
	 */
	public ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 注册页面销毁回调
	 */
	public void addDestroyListener(DestroyListener listener) {
		mDestroyListeners.add(listener);
	}

	public void onDestroy() {
		// Listeners run in registration order; one must not register another from inside
		// onDestroy, because adding to the list during iteration throws
		// ConcurrentModificationException.
		for (DestroyListener listener : mDestroyListeners) {
			listener.onDestroy();
		}
		// Clearing makes a second onDestroy call do nothing and drops the references.
		mDestroyListeners.clear();
	}
}
