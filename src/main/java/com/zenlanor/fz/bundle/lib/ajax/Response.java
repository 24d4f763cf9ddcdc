/*
 * Immutable value that Ajax passes to its listeners, holding the request URL.
 */
package com.zenlanor.fz.bundle.lib.ajax;

/**
 * 请求结果, 回调时交给监听器
 */
public class Response {

	private final String mUrl;

	public Response(String url) {
		mUrl = url;
	}

	/**
	 * 创建Ajax时的url
	 */
	public String getUrl() {
		return mUrl;
	}
}
