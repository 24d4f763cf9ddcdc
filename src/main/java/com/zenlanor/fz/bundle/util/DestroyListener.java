/*
 * Callback that ActivityHelper.onDestroy runs in registration order.
 */
package com.zenlanor.fz.bundle.util;

/**
 * 页面销毁回调.
 */
public interface DestroyListener {

	public void onDestroy();
}
