/*
 * Implemented by activities that expose their ActivityHelper and themselves as an Activity.
 */
package com.zenlanor.fz.bundle.util;

import android.app.Activity;

/**
 * 带ActivityHelper的Activity.
 */
public interface ActivityProxy {

	public ActivityHelper getHelper();

	public Activity getActivity();
}
