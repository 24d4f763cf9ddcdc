/*
 * Independent static helpers for stack traces, hashing, encoding, device and storage queries, and
 * launching system screens. None of them calls another, and the only stored state is the static
 * user identity string.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具.
 */
public class ToolUtil {

	/** 当前用户标识. **/
	private static String sUserIdentity;

	public static String getStackTraceString(Throwable tr) {
		// A null throwable gives "" rather than null, so callers can concatenate the result
		// without a check.
		if (tr == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		// The flush pushes PrintWriter's buffered output into the StringWriter before it is read.
		pw.flush();
		return sw.toString();
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * @return 32位小写十六进制MD5
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The text is hashed as UTF-8, so the digest does not depend on the device charset. A
			// null str throws inside the try and comes out wrapped in a RuntimeException.
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255 so that %02x always gives
				// two digits. For example, byte -1 becomes "ff" and 10 becomes "0a", so the
				// 16-byte digest always yields 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String base64Encode(byte[] data) {
		// NO_WRAP keeps the output on one line; Base64.DEFAULT would add line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * SD卡是否可用.
	 */
	public static boolean isSDExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String toDate(long time, String pattern) {
		// A new formatter is built on every call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static void setUserIdentity(String identity) {
		sUserIdentity = identity;
	}

	/**
	 * 读取manifest中application的meta-data值, 没有时返回null.
	 */
	public static String getMetaDataValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns non-string meta-data into text, for example an integer 5 into
			// "5". A missing key, missing meta-data or NameNotFoundException all end in null.
			if (info.metaData != null && info.metaData.get(name) != null) {
				return String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 is 4.5, plus 0.5 is 5.0, which gives 5 instead of 4.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 调用系统安装界面安装apk.
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is required when context is not an Activity, such as an application context,
		// because startActivity from such a context needs it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
