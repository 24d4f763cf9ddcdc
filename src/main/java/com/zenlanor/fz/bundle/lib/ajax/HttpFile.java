/*
 * Downloads a GET response body into a file at a set save path, reports progress to a listener and
 * returns success as a boolean. send builds the URL from the base URL and its parameters, applies
 * timeouts and headers, accepts only 200 or 206 responses, streams the body into the file and
 * stores that file as the response data. A WAP content type triggers a fresh send while the try
 * count is under the limit.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.content.Context;
import android.util.Log;

import com.zenlanor.fz.bundle.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 以GET方式下载文件到指定路径
 * 
 *
 */
public class HttpFile extends HttpGet {

	public final static int NET_MSG_GETLENGTH = 1;

	public final static int NET_MSG_FINISH = 2;

	public final static int NET_MSG_ERROR = 3;

	public final static int NET_MSG_START = 4;

	protected static final String LOG_TAG = HttpFile.class.getName();

	private String mSavePath;

	private final static int PROGRESS_SPACE_TIME = 500;
	
	public HttpFile(Context context) {
		super(context);
	}

	/**
	 * Must be set before send; a null path makes the File constructor throw NullPointerException
	 * outside any catch in send.
	 */
	public void setSavePath(String path) {
		mSavePath = path;
	}

	@Override
	public boolean send() {
		Log.d(LOG_TAG, "tempFile: " + mSavePath);
		File tmpFile = new File(mSavePath);
		// Any earlier file at the path is deleted and recreated empty; if that fails, send returns
		// false before any network work.
		try {
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			tmpFile.createNewFile();
		} catch (Exception e) {
			Log.d(LOG_TAG, ToolUtil.getStackTraceString(e));
			return false;
		}
		URL url;
		boolean res = false;
		HttpURLConnection conn = null;
		FileOutputStream fileOutStream = null;
		InputStream is = null;
		try {
			String requestUrl = getUrl();
			if (requestUrl == null) {
				throw new Exception("you have not set request url");
			}
			String signUrl = (requestUrl + (getData() == null ? "" : (((requestUrl.indexOf("?") > -1) ? (requestUrl.endsWith("&") ? "" : "&") : "?") + getParamString())));
			Log.d(LOG_TAG, "url: " + signUrl);
			url = new URL(signUrl);
			conn = getConnect(mContext, url);
			checkCancelStatus();
			conn.setConnectTimeout(getConnectTimeout());
			conn.setReadTimeout(getGetDataTimeout());
			HashMap<String, String> rph = getRequestHeader();
			if (rph != null) {
				Iterator<Map.Entry<String, String>> iterator = rph.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			requestStart = (new Date()).getTime();
			checkCancelStatus();
			int fileSize = (int) tmpFile.length();
			fileOutStream = new FileOutputStream(tmpFile, true);
			// A Range header is sent only when the file already holds bytes; with mIsLimited and
			// 1000 bytes it asks for "bytes=1000-201000", and otherwise for everything from byte
			// 1000 on.
			if (mIsLimited && (fileSize > 0)) {
				conn.addRequestProperty("Range", "bytes=" + fileSize + "-" + String.valueOf(200000 + fileSize));
			} else if (fileSize > 0) {
				conn.addRequestProperty("Range", "bytes=" + fileSize + "-");
				System.out.println("Range:" + "bytes=" + fileSize + "-");
			}
			conn.connect();
			checkCancelStatus();
			int responseCode = conn.getResponseCode();
			// Codes other than 200 or 206 are turned into a SocketException, so they end in the
			// false return below.
			if (!isFileSegSuccess(responseCode)) {
				throw new SocketException();
			}
			this.mHttpStatus = responseCode;
			if (conn.getContentType() != null && conn.getContentType().contains("text/vnd.wap.wml") && tryCount < getTryLimit()) {
				conn.disconnect();
				// The retry opens a new connection.
				mConn = null;
				tryCount++;
				res = send();
			} else {
				// The total size is the Content-Length plus the bytes already on disk; a missing
				// or non-numeric header throws NumberFormatException, which is caught as a generic
				// failure.
				int byteLen = (Integer.valueOf(conn.getHeaderField("Content-Length")).intValue() + fileSize);
				is = conn.getInputStream();
				byte buf[] = new byte[5120];
				int i = 0;
				int length = 0;
				long startSystemTime = System.currentTimeMillis();
				if (mOnProgressListener != null) {
					mOnProgressListener.onProgress(null, fileSize, byteLen);
				}
				while ((!checkCancelStatus()) && (!checkStopStatus())) {
					int num = is.read(buf);
					if (num == -1) {
						break;
					}
					fileOutStream.write(buf, 0, num);
					i += num;
					length += num;
					long currentSystemTime = System
							.currentTimeMillis();
					// Progress is reported only when more than 500 ms and more than 50 KB have
					// passed since the last report; for example, 60 KB arriving within 400 ms
					// waits for the next read past the 500 ms mark.
					if (mOnProgressListener != null && (currentSystemTime - startSystemTime > PROGRESS_SPACE_TIME) && length > (50 * 1024)) {
						length = 0;
						startSystemTime = currentSystemTime;
						Log.d(LOG_TAG, "progress: "
										+ (i + fileSize) + ";len: " + byteLen);
						mOnProgressListener.onProgress(null, (i + fileSize), byteLen);
					}
				}
				fileOutStream.flush();
				this.responseData = tmpFile;
				res = true;
			}
		} catch (CancelException e) {
			Log.d(LOG_TAG, ToolUtil.getStackTraceString(e));
			return false;
		} catch (ConnectException e) {
			Log.d(LOG_TAG,
					"java.net.ConnectException:" + getId() + ToolUtil.getStackTraceString(e));
			return false;
		} catch (SocketException e) {
			Log.d(LOG_TAG,
					"java.net.SocketException:" + getId() + ToolUtil.getStackTraceString(e));
			return false;
		} catch (Exception e) {
			Log.d(LOG_TAG, ToolUtil.getStackTraceString(e));
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception ex) {
				}
			}
			if (fileOutStream != null) {
				try {
					fileOutStream.close();
				} catch (Exception ex) {
				}
			}
		}
		return res;
	}

	private boolean isFileSegSuccess(int responseCode) {
		return responseCode == HttpURLConnection.HTTP_OK
				|| responseCode == HttpURLConnection.HTTP_PARTIAL;
	}

}
