/*
 * Stores string values under string keys in the page_cache table of the shared database from
 * DbFactory, with creation and expiry times in epoch milliseconds. set overwrites a key; get
 * returns it only while it has not expired, and expired rows stay in the table but are never
 * returned.
 */
package com.zenlanor.fz.bundle.api;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.fz.bundle.lib.db.Database;
import com.zenlanor.fz.bundle.lib.db.DbFactory;

import java.util.Date;

/**
 * 键值缓存, 存于page_cache表.
 * 
 */
public class IPageCache {
	private static final String TABLE_NAME = "page_cache";

	private Context mContext;

	public IPageCache(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 保存.
	 * 
	 * @param key
	 * @param value
	 * @param expire
	 *            有效期(秒), 0为永不过期
	 * @return true表示保存成功
	 */
	public boolean set(String key, String value, int expire) {
		final Database db = DbFactory.getInstance(mContext);
		// Epoch milliseconds, used both as the creation time and as the base of the expiry.
		final long now = new Date().getTime();
		// Removing any row with this key before inserting leaves at most one row per key, so get's
		// first-row read sees the latest value.
		db.delete(TABLE_NAME, "id=?", new String[] { key });
		final ContentValues values = new ContentValues();
		values.put("id", key);
		values.put("content", value);
		values.put("row_create_time", now);
		// Seconds become absolute milliseconds, and 1000L keeps the product in long arithmetic:
		// expire 60 at now 1,700,000,000,000 gives 1,700,000,060,000. Expire 0 stores 0, which get
		// treats as never expiring.
		values.put("row_expire_time", expire == 0 ? 0 : now + expire * 1000L);
		return db.insert(TABLE_NAME, values) != -1;
	}

	/**
	 * 读取.
	 * 
	 * @param key
	 * @return 值, 不存在或已过期为null
	 */
	public String get(String key) {
		final Database db = DbFactory.getInstance(mContext);
		// The current time is bound as the second parameter, so a row whose expiry is at or before
		// now stops matching.
		return db.getValue("select content from " + TABLE_NAME
				+ " where id=? and (row_expire_time=0 or row_expire_time>?)",
				new String[] { key, String.valueOf(new Date().getTime()) });
	}
}
