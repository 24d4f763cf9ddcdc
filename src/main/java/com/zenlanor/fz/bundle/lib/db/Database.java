/*
 * Wraps an SQLiteDatabase that a subclass must open in init before any other method is used, and
 * exposes reads that return strings and maps instead of cursors. Every query closes its cursor in
 * a finally block, so no cursor outlives the call, even when reading throws.
 */
package com.zenlanor.fz.bundle.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库操作基类: 子类在init()中打开core.
 */
public abstract class Database {

	protected SQLiteDatabase core;

	/**
	 * 打开数据库, 必要时建表.
	 */
	public abstract void init();

	/**
	 * 取第一行第一列的值.
	 * 
	 * @param sql
	 * @param args
	 *            sql中?的参数
	 * @return 值, 没有记录为null
	 */
	public String getValue(String sql, String[] args) {
		Cursor cursor = core.rawQuery(sql, args);
		try {
			// A NULL in the first column also yields null, so it cannot be told apart from an
			// empty result.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 取第一行.
	 * 
	 * @param sql
	 * @return 列名到值(NULL为null)的映射, 没有记录为null
	 */
	public HashMap<String, String> getOneRow(String sql) {
		Cursor cursor = core.rawQuery(sql, null);
		try {
			// The cursor starts before the first row; moveToFirst is false when the query returns
			// nothing.
			return cursor.moveToFirst() ? readRow(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 取所有行.
	 * 
	 * @param sql
	 * @return 行列表, 没有记录为空列表
	 */
	public ArrayList<HashMap<String, String>> query(String sql) {
		ArrayList<HashMap<String, String>> list = new ArrayList<>();
		Cursor cursor = core.rawQuery(sql, null);
		try {
			// moveToNext from the initial position visits every row, the first included.
			while (cursor.moveToNext()) {
				list.add(readRow(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private HashMap<String, String> readRow(Cursor cursor) {
		HashMap<String, String> row = new HashMap<>();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// Every value is read as a string; duplicate column names in the select overwrite each
			// other in the map, and the last one wins.
			row.put(cursor.getColumnName(i), cursor.getString(i));
		}
		return row;
	}

	/**
	 * 执行不返回结果的sql.
	 */
	public void execute(String sql) {
		core.execSQL(sql);
	}

	/**
	 * 插入一行.
	 * 
	 * @return 行id, 失败为-1
	 */
	public long insert(String table, ContentValues values) {
		return core.insert(table, null, values);
	}

	/**
	 * 更新.
	 * 
	 * @return 更新的行数
	 */
	public int update(String table, ContentValues values, String where) {
		// The where clause is used as written with no bound arguments; a null where updates every
		// row.
		return core.update(table, values, where, null);
	}

	/**
	 * 删除.
	 * 
	 * @return 删除的行数
	 */
	public int delete(String table, String where, String[] args) {
		// A null where clause deletes every row of the table.
		return core.delete(table, where, args);
	}
}
