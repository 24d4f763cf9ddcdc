/*
 * Opens or creates a SQLite database file in the SD cache's temp directory and sets up its page
 * cache and ad-info tables. init() is the entry point: a new file gets both tables created, while
 * an existing file is checked once per process for a stored version and has its page cache rebuilt
 * on a mismatch.
 */
package com.zenlanor.fz.bundle.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.fz.bundle.lib.storage.SDCache;

public class DbCard extends Database {

    /** 日志前缀 */
    private static final String LOG_TAG = DbCard.class.getName();
    /**
     * Static, so the version check runs at most once per process across all DbCard instances, and
     * later init() calls that reopen the database skip it.
     */
    private static boolean HAVECHECKED = false;
    private Context mContext;

    public DbCard(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void init() {
        // Opens only when there is no open handle, so repeated calls reuse the connection.
        if (core == null || !core.isOpen()) {
            SDCache storage = new SDCache();
            String path = storage.getTempPath();
            // Without a temp path nothing is opened and core keeps its previous value.
            if (path != null) {
                // Existence is read before openOrCreateDatabase because that call creates the
                // file, so a check made afterwards would always find it.
                boolean exist = storage
                        .fileExists("17173_bundle.db");
                core = SQLiteDatabase.openOrCreateDatabase(path
                        + "17173_bundle.db", null);
                if (exist) {
                    checkUpdate();
                } else {
                    onCreate();
                }
            }
        }
    }

    /**
     * 创建表
     * 
     */
    private void onCreate() {
        try {
            core.execSQL("create table if not exists page_cache(id varchar(50) primary key, content TEXT, row_create_time INTEGER, row_expire_time INTEGER)");
        } catch (Exception e) {
        }
        // Each statement has its own try, so a failure creating page_cache does not skip
        // t_ad_info.
        try {
            core.execSQL("create table if not exists t_ad_info(aid integer primary key, img_url varchar(100), logo_url varchar(100), apk_url varchar(100), ad_title varchar(50), package_name varchar(30), show_sec integer, is_download bit, is_show bit, md5_code char(32), create_time integer, is_first_show bit)");
        } catch (Exception e) {
        }
    }

    /**
     * 检测更新：数据库版本.
     */
    private void checkUpdate() {
        if (!HAVECHECKED) {
            HAVECHECKED = true;
            String dbVersion = getValue("select content from page_cache where id = ?",
                    new String[] { "sdcard_database_version" });
            // A missing version row leaves the tables untouched; any stored version other than 8,
            // such as "7", rebuilds the page cache.
            if (dbVersion != null
                    && Integer.valueOf(dbVersion).intValue() != 8) {
                onUpdate();
            }
        }
    }

    /**
     * 更新：删除缓存表，重新创建.
     * 
     */
    private void onUpdate() {
        try {
            // Only page_cache is dropped; onCreate then recreates it, and its "if not exists"
            // keeps t_ad_info and its rows.
            core.execSQL("DROP TABLE IF EXISTS page_cache");
        } catch (Exception e) {
        }
        onCreate();
    }

}
