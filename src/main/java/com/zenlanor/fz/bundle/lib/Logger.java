/*
 * Records error and warning messages by appending them to a log file named fatal_error.log from
 * the file storage, each prefixed with a timestamp and the device model and OS release, and echoes
 * them to logcat when the debug config is on. Debug-level calls go only to logcat, and only in
 * debug mode.
 */
package com.zenlanor.fz.bundle.lib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenlanor.fz.bundle.lib.storage.StorageFactory;
import com.zenlanor.fz.bundle.util.Config;
import com.zenlanor.fz.bundle.util.ToolUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public final class Logger {
	
	/**
	 * Appends msg to the log file and returns true only when the write and close succeed; a null
	 * or blank msg, or a file that cannot be created, returns false without touching disk, and IO
	 * errors are swallowed.
	 */
	private static boolean write(Context context, String msg) {
		boolean res = false;
		if (msg != null && !msg.trim().equals("")) {
			File file = StorageFactory.getFileStorage(context).CreateFileIfNotFound("fatal_error.log");
			if (file != null) {
				// The writer is closed on failure too; the explicit close reports a failed flush.
				try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath(), true)))) {
					writer.write(msg);
					writer.close();
					res = true;
				} catch (IOException e) {
				}				
			}
		}
		return res;
	}
	
	/**
	 * Builds the prefix "time: <yyyy-MM-dd HH:mm:ss>|mobile: <model> <release>|", which the tag,
	 * level and message follow.
	 */
	private static String getCommonMessage(Context context) {
		// 时间,机型,系统版本
		String time = "time: " + ToolUtil.toDate(new Date().getTime(), "yyyy-MM-dd HH:mm:ss");
		String mobile = "mobile: " + Build.MODEL + " " + Build.VERSION.RELEASE;
		return time + "|" + mobile + "|";
	}
	
	public static void e(Context context, String tag, String msg) {
		// The leading newline puts each entry on its own line, since write appends with no
		// separator of its own.
		write(context, "\n" + getCommonMessage(context) + tag + "|error|" + msg);
		if (Config.isDebug(context)) {
			Log.e(tag, msg);
		}
	}
	
	public static void e(Context context, String tag, Exception e) {
		e(context, tag, ToolUtil.getStackTraceString(e));
	}
	
	public static void w(Context context, String tag, String msg) {
		write(context, "\n" + getCommonMessage(context) + tag + "|warn|" + msg);
		if (Config.isDebug(context)) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Outside debug mode the exception is neither written to the file nor logged.
	 */
	public static void w(Context context, String tag, Exception e) {
		if (Config.isDebug(context)) {
			w(context, tag, ToolUtil.getStackTraceString(e));
		}
	}

    public static void d(Context context, String tag, boolean msg) {
        if (Config.isDebug(context)) {
            Log.d(tag, msg ? "true" : "false");
        }
    }

	public static void d(Context context, String tag, Object msg) {
		if (Config.isDebug(context)) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(Context context, String tag, Exception e) {
		if (Config.isDebug(context)) {
			Log.d(tag, ToolUtil.getStackTraceString(e));
		}
	}
	
	public static void d(Context context, String tag, String msg, Throwable tr) {
		if (Config.isDebug(context)) {
			Log.d(tag, msg, tr);
		}
	}
	
	public static void d(Context context, String tag, String msg, String msg2) {
		if (Config.isDebug(context)) {
			Log.d(tag, new StringBuilder(String.valueOf(msg)).append("|").append(msg2).toString());
		}
	}
	
}
