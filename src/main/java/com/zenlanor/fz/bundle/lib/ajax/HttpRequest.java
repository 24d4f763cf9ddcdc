/*
 * Describes one HTTP exchange that Ajax drives: Ajax sets the URL and parameters, calls send on
 * its worker thread, passes getResponseData and getCharset to its Parser, and calls cancel on
 * abort. Because Ajax hands the response data to the parser unchecked, the parser's input type
 * must match what the implementation returns. The other setters configure headers, cookies,
 * caching, retries, timeouts and progress before send.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import java.util.HashMap;

/**
 * 一次http请求, 由Ajax在后台线程中执行
 */
public interface HttpRequest {

	/**
	 * 发送请求, 成功返回true
	 */
	public boolean send();

	public void setUrl(String url);

	public void setData(HashMap<String, Object> data);

	public void setData(String key, Object value);

	public HashMap<String, Object> getData();

	public void setFile(String name, byte[] data);

	public void setRequestHeader(String key, String value);

	public HashMap<String, String> getResponseHeader();

	/**
	 * 返回的数据, byte[]或File
	 */
	public Object getResponseData();

	/**
	 * 返回数据的编码
	 */
	public String getCharset();

	public void setResponseDefaultCharset(String charset);

	public void setRequestCharset(String charset);

	public int getHttpStatus();

	public Cookie getCookie();

	public void setCookie(Cookie cookie);

	/**
	 * Timeouts are in milliseconds; Ajax.setDataTimeout passes seconds times 1000 to both data
	 * timeouts.
	 */
	public void setGetDataTimeout(int millsecond);

	public void setPostDataTimeout(int millsecond);

	public void setConnectTimeout(int millsecond);

	public void setTryLimit(int tryLimit);

	public void setIfModifiedSince(long milliseconds);

	public void setIsNeedResponse(boolean isNeedResponse);

	public void setOnProgressListener(OnProgressListener onProgressListener);

	public void setDownLoadCache(boolean needCache);

	/**
	 * @param maxAge 缓存时间(秒)
	 */
	public void setDownLoadCacheTime(long maxAge);

	public boolean isResponseFromCache();

	/**
	 * 请求耗时(毫秒)
	 */
	public long getRequestTime();

	public void setId(int id);

	public int getId();

	/**
	 * 取消请求
	 */
	public void cancel();

	/**
	 * 停止请求
	 */
	public void stop();
}
