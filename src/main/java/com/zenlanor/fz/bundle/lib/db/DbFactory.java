/*
 * Lazily creates the single DbCard shared by the process and makes sure it is open on every call;
 * synchronized so that concurrent first calls create only one instance.
 */
package com.zenlanor.fz.bundle.lib.db;

import android.content.Context;

/**
 * 取得唯一的数据库对象.
 */
public class DbFactory {

	private static DbCard instance;

	/**
	 * @return 已打开的DbCard
	 */
	public static synchronized DbCard getInstance(Context context) {
		if (instance == null) {
			instance = new DbCard(context);
		}
		// init() opens the handle only when it is missing or closed.
		instance.init();
		return instance;
	}
}
