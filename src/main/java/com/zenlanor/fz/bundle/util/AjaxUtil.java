/*
 * Builds preconfigured GET Ajax objects: text responses get a StringParser and image responses an
 * ImageParser. Callers still set listeners and call send.
 */
package com.zenlanor.fz.bundle.util;

import android.content.Context;

import com.zenlanor.fz.bundle.lib.ajax.Ajax;
import com.zenlanor.fz.bundle.lib.ajax.HttpGet;
import com.zenlanor.fz.bundle.lib.ajax.ImageParser;
import com.zenlanor.fz.bundle.lib.ajax.StringParser;

import java.util.HashMap;

/**
 * 创建常用的Ajax请求
 */
public class AjaxUtil {

	/**
	 * GET请求, 默认把返回数据解析为字符串, 可用setParser替换解析器
	 */
	public static Ajax get(Context context, String url) {
		Ajax ajax = new Ajax(url, new HttpGet(context));
		// Callers may replace this parser before send, because Ajax reads it only on the worker
		// thread.
		ajax.setParser(new StringParser());
		return ajax;
	}

	/**
	 * GET请求图片, 结果为Bitmap
	 */
	public static Ajax getImage(Context context, String url) {
		// Sends no parameters and uses a new ImageParser on each call.
		return getImage(context, url, null, new ImageParser());
	}

	/**
	 * GET请求图片, 结果为Bitmap
	 * 
	 * @param data 请求参数, 可以为null
	 * @param parser 图片解析器
	 */
	public static Ajax getImage(Context context, String url, HashMap<String, Object> data,
			ImageParser parser) {
		HttpGet request = new HttpGet(context);
		request.setData(data);
		Ajax ajax = new Ajax(url, request);
		ajax.setParser(parser);
		return ajax;
	}
}
