/*
 * Sends a form-urlencoded POST over the connection state inherited from HttpGet, reads the whole
 * response body into memory, and passes it to setResult. send returns true only when the body was
 * read, and returns false after logging any caught Exception. When a WML content type arrives
 * while tries remain, send disconnects and calls itself again. The three cache methods throw, so
 * POST requests cannot use the cache.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.content.Context;
import android.util.Log;

import com.zenlanor.fz.bundle.util.ToolUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpPost extends HttpGet {

	private static final String LOG_TAG = HttpPost.class.getName();

	public HttpPost(Context context) {
		super(context);
	}

	/**
	 * Each of these cache overrides throws RuntimeException whenever it is called.
	 */
	@Override
	public boolean isResponseFromCache() {
		throw new RuntimeException("Class[HttpPost] can't call this method.");
	}

	@Override
	public void setDownLoadCache(boolean needCache) {
		throw new RuntimeException("Class[HttpPost] can't call this method.");
	}

	@Override
	public void setDownLoadCacheTime(long maxAge) {
		throw new RuntimeException("Class[HttpPost] can't call this method.");
	}

	@Override
	public boolean send() {
		boolean result = false;
		ByteArrayOutputStream out = null;
		InputStream input = null;
		try {
			String sUrl = getUrl();
			if (sUrl == null) {
				throw new Exception("you have not set request url");
			}
			Log.d(LOG_TAG, getId() + ":" + "url: " + sUrl);
			URL sendUrl = new URL(sUrl);
			mConn = getConnect(mContext, sendUrl);
			// Cancellation is checked between network steps, so a cancelled request stops before
			// the next one starts.
			checkCancelStatus();
			mConn.setConnectTimeout(getConnectTimeout());
			// The read timeout comes from getPostDataTimeout, not from the connect timeout.
			mConn.setReadTimeout(getPostDataTimeout());
			mConn.setDoOutput(true);
			mConn.setDoInput(true);
			mConn.setRequestMethod("POST");
			// 设置 Header
			HashMap<String, String> header = getRequestHeader();
			if (header != null) {
				Iterator<Map.Entry<String, String>> iterator = header.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					mConn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			// This is set after the caller's headers, so it replaces any Content-Type given in
			// getRequestHeader.
			mConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 连接
			checkCancelStatus();
			// requestStart is taken just before connect and requestEnd after the body is read, so
			// the gap covers connecting, uploading and downloading.
			requestStart = new Date().getTime();
			mConn.connect();
			checkCancelStatus();
			// 写数据
			DataOutputStream ds = new DataOutputStream(mConn.getOutputStream());
			String data = getParamString();
			if (data != null) {
				Log.d(LOG_TAG, getId() + " :post data: " + data);
				// writeBytes writes only the low byte of each char, so the parameter string must
				// already be ASCII, for example URL-encoded; a null string sends an empty body.
				ds.writeBytes(data);
			}
			// 检查返回值
			ds.flush();
			ds.close();
			checkCancelStatus();
			int httpStatus = mConn.getResponseCode();
			// The status is stored before the 200 check, so it can still be read when send returns
			// false.
			mHttpStatus = httpStatus;
			if (httpStatus != HttpURLConnection.HTTP_OK) {
				throw new SocketException("http status is not 200 [" + httpStatus + "]");
			}
			// Retries only while tryCount is below getTryLimit(); the recursive call's result is
			// returned as is.
			if (mConn.getContentType() != null
					&& mConn.getContentType().contains("text/vnd.wap.wml")
					&& tryCount < getTryLimit()) {
				mConn.disconnect();
				// The retry opens a new connection.
				mConn = null;
				tryCount++;
				return send();
			} else {
				/* 从reaponse获取内容 */
				input = mConn.getInputStream();
				// getContentLength gives -1 when the length is unknown, so the listener can
				// receive a totalSize of -1.
				int totalSize = mConn.getContentLength();
				byte[] buf = new byte[BUFFERSIZE];
				int numRead = 0;
				int downLoaded = 0;
				out = new ByteArrayOutputStream(BUFFERSIZE);
				// When checkCancelStatus() returns true, reading stops and the bytes read so far
				// still go to setResult.
				while (!checkCancelStatus()
						&& (numRead = input.read(buf)) != -1) {
					if (out != null) {
						out.write(buf, 0, numRead);
					}
					downLoaded += numRead;
					// The listener gets a null response and a running total; for example, reads of
					// 4096 and 1000 bytes report 4096 and then 5096.
					if (mOnProgressListener != null) {
						mOnProgressListener.onProgress(null, downLoaded,
								totalSize);
					}
				}
				requestEnd = new Date().getTime();
				// The connection is still open here; the finally block disconnects it afterward.
				setResult(mConn, out);
			}
			result = true;
		} catch (CancelException ex) {
			Log.d(LOG_TAG + getUrl(), ToolUtil.getStackTraceString(ex));
		} catch (ConnectException ex) {
			Log.d(LOG_TAG + getUrl(), "java.net.ConnectException:" + getId());
		} catch (SocketException ex) {
			Log.d(LOG_TAG + getUrl(), "java.net.SocketException:" + getId()
					+ ":" + ToolUtil.getStackTraceString(ex));
		} catch (Exception ex) {
			Log.d(LOG_TAG + getUrl(), ToolUtil.getStackTraceString(ex));
		} finally {
			// Close errors are ignored so that cleanup still reaches the disconnect.
			if (input != null)
				try {
					input.close();
				} catch (Exception ex) {
				}
			if (out != null)
				try {
					out.close();
				} catch (Exception ex) {
				}
			try {
				if (mConn != null) {
					mConn.disconnect();
					mConn = null;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
}
