/*
 * Performs an HTTP GET for one request object and keeps its response status, headers and data.
 * send adds the URL-encoded parameters from the data map to the URL and tries the on-disk cache
 * first. On a miss it opens a connection through getConnect, which may route through the mobile
 * network's default proxy, reads the body in 1024-byte chunks while reporting progress, and passes
 * the bytes to setResult for header capture and gzip decoding. Each cache entry is a serialized
 * header map plus a serialized body, and a static lock shared by every instance guards those
 * files. Cancel is a volatile flag checked between steps, so another thread may call cancel while
 * send runs.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zenlanor.fz.bundle.lib.ajax.HttpUtil.NetworkState;
import com.zenlanor.fz.bundle.lib.storage.FileStorage;
import com.zenlanor.fz.bundle.lib.storage.StorageFactory;
import com.zenlanor.fz.bundle.util.ToolUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpStatus;

/**
 * Each send overwrites mConn, mHttpStatus and the response fields, so they always reflect the
 * latest call on this object.
 */
public class HttpGet implements HttpRequest {
	protected static final String LOG_TAG = HttpGet.class.getName();

	protected static final int BUFFERSIZE = 1024;
	/**
	 * Minimum number of milliseconds between progress callbacks: a callback fires only when more
	 * than 1000 ms have passed since lastProgressNotifyTime.
	 */
	protected static final int PROGRESS_NOTIFY_OFFSET = 1000;

	protected final Context mContext;// 请求的context
	protected String mUrl;// 请求的url
	protected long requestStart = 0;// 请求开始时间
	protected long requestEnd = 0;// 请求结束时间
	/**
	 * Counts the retries taken after a WML content type and is compared with mTryLimit; it is
	 * never reset, so with a limit of 2 the object retries at most twice over its whole life.
	 */
	protected int tryCount = 0;// 请求数
	protected int mGetDataTimeout = 20 * 1000;// 数据读取超时时间20S
	protected int mPostDataTimeout = 5 * 1000;// 数据发送超时时间5S
	protected int mConnectTimeout = 5 * 1000;// 连接超时时间5S
	protected int mTryLimit = 2;// 请求尝试次数
	protected HashMap<String, Object> mData;// 请求的数据
	protected HashMap<String, String> mRequestHeader;// 请求的http头
	/**
	 * setResponseHeader stores the keys in lower case and joins repeated values with "<--->"; a
	 * cache hit replaces the whole map.
	 */
	protected HashMap<String, String> mResponseHeader;// 返回的http头
	protected OnProgressListener mOnProgressListener = null;// 监听器
	protected long lastProgressNotifyTime;// 上次通知进度的时间
	protected volatile boolean mCancel = false;// 是否取消
	protected boolean mStop = false;
	private String responseDefaultCharSet = "utf-8";// 返回的默认编码
	protected String requestCharset = "utf-8";// 请求的编码
	/**
	 * Holds a byte[] when read from the network, or whatever object was deserialized from the
	 * cache file.
	 */
	protected Object responseData;// 返回的数据byte[]
	protected int mHttpStatus;// 返回状态码
	/**
	 * When false, the read loop never runs and the result is an empty byte array.
	 */
	protected boolean mIsNeedResponse = true;// 是否需要等待返回response
	private int id;// 请求的id
	private long mIfModifiedSince;
	private boolean mDownloadCache = false;// 是否缓存下载的数据
	private boolean responseFromCache = false;
	/**
	 * Key put into the header map only while it is serialized, to store the absolute expiry time
	 * in ms; it is removed before the map is exposed to callers.
	 */
	private static String MAX_AGE = "hmaxage";
	/**
	 * getConnect opens a plain connection only when this is null, so it must be cleared before
	 * each connect; send's finally block and the retry path both do that.
	 */
	HttpURLConnection mConn = null;
	/**
	 * Lifetime of a cache entry in seconds; when it is non-zero it takes precedence over the
	 * response's cache headers.
	 */
	private long mCacheMaxAge = 0;

	public HttpGet(final Context context) {
		mContext = context;
		mRequestHeader = new HashMap<String, String>();
		mResponseHeader = new HashMap<String, String>();
	}

	@Override
	public boolean isResponseFromCache() {
		return responseFromCache;
	}

	@Override
	public void setDownLoadCache(boolean needCache) {
		mDownloadCache = needCache;
	}

	@Override
	public void setDownLoadCacheTime(long maxAge) {
		mCacheMaxAge = maxAge;
	}

	public boolean isDownLoadCache() {
		return mDownloadCache;
	}

	/**
	 * Builds a Basic Proxy-Authorization value from the preferred APN's user and password, once
	 * per network state; a call with a different NetworkState clears the done flag and runs the
	 * query again.
	 */
	public static void initProxyUser(Context ctx, NetworkState netState) {
		synchronized (HttpGet.class) {
			if (mLastNetState == null) {
				mHaveInitProxyUser = false;
				mLastNetState = netState;
			} else {
				if (mLastNetState != netState) {
					mHaveInitProxyUser = false;
					mLastNetState = netState;
				}
			}

			// The flag is set before the query, so an empty or failing query is not repeated until
			// the state changes, and mProxyUser keeps its previous value. Query errors are
			// swallowed.
			if (false == mHaveInitProxyUser) {
				mHaveInitProxyUser = true;
				Cursor c = null;
				try {
					// 以下代码查询代理服务器的登陆用户名和密码
					final Uri PREFERRED_APN_URI = Uri
							.parse("content://telephony/carriers/preferapn");
					c = ctx.getContentResolver().query(
							PREFERRED_APN_URI, null, null, null, null);
					// Only the first row is read, using its user and password columns.
					if (null != c && c.moveToNext()) {
						String user = c.getString(c.getColumnIndex("user"));
						String pwd = c.getString(c.getColumnIndex("password"));
						String up = user + ":" + pwd;
						String credentials = ToolUtil.base64Encode(up.getBytes());
						mProxyUser = "Basic " + credentials;
					}
				} catch (Exception e) {
				} finally {
					if (null != c) {
						c.close();
					}
				}
			}
		}
	}

	/**
	 * Shared by all instances and written under the HttpGet.class lock; they are volatile so
	 * getConnect can read mProxyUser without taking the lock.
	 */
	private volatile static String mProxyUser = null;
	private volatile static boolean mHaveInitProxyUser = false;
	private volatile static NetworkState mLastNetState = null;

	@Override
	public long getRequestTime() {
		// Both times stay 0 on a cache hit or when the request fails before connect, so the result
		// is then 0.
		return (requestEnd - requestStart);
	}

	@Override
	public void setResponseDefaultCharset(String charset) {
		responseDefaultCharSet = charset;
	}

	@Override
	public void setRequestCharset(String charset) {
		requestCharset = charset;
	}

	@Override
	public Cookie getCookie() {
		// Returns null when there is no set-cookie header. For each joined Set-Cookie value only
		// the name=value before the first ';' is kept; for example "sid=abc; Path=/<--->lang=en"
		// yields sid=abc and lang=en.
		Cookie cookie = null;
		HashMap<String, String> headers = getResponseHeader();
		if (headers != null) {
			String cookieString = headers.get("set-cookie");
			if (cookieString != null) {
				String[] vs = cookieString.split("<--->");
				String cookiePattern = "^([^\\=]+)=([^;]*)";

				Pattern p = Pattern.compile(cookiePattern);
				cookie = new Cookie();
				for (int i = 0, size = vs.length; i < size; i++) {
					Matcher m = p.matcher(vs[i]);
					if (m.find()) {
						cookie.set(m.group(1), m.group(2));
					}
				}
			}
		}
		return cookie;
	}

	/**
	 * Throws HttpUnavailableException when the network state is UNAVAIL, before any connection is
	 * opened.
	 */
	protected HttpURLConnection getConnect(Context context, URL url)
			throws Exception {
		if (url == null) {
			throw new IOException(LOG_TAG + "|getConnect|url is empty");
		}

		NetworkState netState = HttpUtil.getNetworkState(mContext);
		if (netState == NetworkState.UNAVAIL) {
			throw new HttpUnavailableException("net is unavailable");
		}

		initProxyUser(mContext, netState);

		// Reset on every call; it becomes true only in the branch where the URL is rewritten to
		// the proxy host.
		mIsLimited = false;
		if (netState == NetworkState.MOBILE) {
			String proxyHost = Proxy.getDefaultHost();
			if (proxyHost != null && proxyHost.length() > 0) {
				if (isCMCCServer(proxyHost)) {
					mIsLimited = true;
					StringBuffer newAddress = new StringBuffer(80);
					newAddress.append("http://");
					newAddress.append(Proxy.getDefaultHost());
					String file = url.getFile();
					if (file != null && file.startsWith("?")) {
						newAddress.append("/");
					}
					newAddress.append(file);

					URL newUrl = new URL(newAddress.toString());
					mConn = (HttpURLConnection) newUrl.openConnection();
					mConn.setRequestProperty("X-Online-Host", url.getHost());
				} else {
					java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
							new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
					mConn = (HttpURLConnection) url.openConnection(p);

					if (mProxyUser != null) {
						mConn.setRequestProperty("Proxy-Authorization",
								mProxyUser);
					}
				}

			}
		}

		// Covers non-mobile networks and mobile networks without a default proxy.
		if (mConn == null) {
			mConn = (HttpURLConnection) url.openConnection();
		}

		if (mConn instanceof HttpsURLConnection) {
			// 使用系统默认的证书和主机名校验
			Log.d(LOG_TAG,"mConn is the instance of HttpsURLConnection");
		}

		return mConn;
	}

	protected boolean mIsLimited;// 是否限制

	private boolean isCMCCServer(String ip) {
		Matcher m = Pattern.compile(
				"^[0]{0,1}10\\.[0]{1,3}\\.[0]{1,3}\\.172$",
				Pattern.MULTILINE).matcher(ip);
		return m.find();
	}

	/**
	 * Static, so cache reads and writes from every instance run one at a time.
	 */
	private static Object mLock = new Object();

	@SuppressWarnings("unchecked")
	public boolean getDataFromCache(String url) {
		if (!mDownloadCache) {
			return false;
		}
		synchronized (mLock) {
			// test expire
			HashMap<String, String> responseHeader = null;
			try {
				String headerPath = getHeaderPath(url);
				File file = new File(headerPath);
				if (file.exists()) {
					try (FileInputStream in = new FileInputStream(file);
							ObjectInputStream r = new ObjectInputStream(in)) {
						responseHeader = (HashMap<String, String>) r.readObject();
					}
				}
			} catch (Exception e) {
				Log.d(LOG_TAG, ToolUtil.getStackTraceString(e));
				responseHeader = null;
			}
			if (responseHeader == null) {
				return false;
			}
			// The stored value is the absolute expiry in ms, as written by setDownLoadCache.
			Long expire = Long.valueOf(responseHeader.get(MAX_AGE));
			if (expire < ToolUtil.getCurrentTime()) {
				return false;
			}
			Object data = null;
			try {
				String path = getDataPath(url);
				File file = new File(path);
				if (file.exists()) {
					try (FileInputStream in = new FileInputStream(file);
							ObjectInputStream r = new ObjectInputStream(in)) {
						data = r.readObject();
					}
				}
			} catch (Exception e) {
				Log.d(LOG_TAG, ToolUtil.getStackTraceString(e));
				data = null;
			}
			if (data == null) {
				return false;
			}
			// The hidden expiry key is removed so callers see only the real response headers.
			responseHeader.remove(MAX_AGE);
			responseData = data;
			mResponseHeader = responseHeader;
			responseFromCache = true;
			mHttpStatus = HttpStatus.SC_OK;
			return true;
		}
	}

	/**
	 * send calls this only when its try block finishes without returning, that is after a 200 body
	 * has been read or after a caught exception; the cache-hit, 304/301/302 and retry paths return
	 * before reaching it. Expiry is taken in order from mCacheMaxAge, then Cache-Control, then
	 * Expires; if all of them give 0, nothing is written.
	 */
	public void setDownLoadCache(String url) {
		if (!mDownloadCache) {
			return;
		}
		Object data = responseData;
		HashMap<String, String> responseHeaderMap = mResponseHeader;
		long expire = 0;// cache期限
		// mCacheMaxAge is in seconds; for example, 300 gives an expiry of now + 300000 ms.
		if (mCacheMaxAge != 0) {
			expire = ToolUtil.getCurrentTime() + mCacheMaxAge * 1000;
		}
		if (expire == 0) {
			String cacheControl = responseHeaderMap.get("cache-control");
			if (cacheControl != null) {
				// All digits in the header are joined. For example, "max-age=60" gives "60", so
				// the entry expires at now + 60000 ms; a header without digits, such as
				// "no-cache", sets no expiry here.
				try {
					expire = ToolUtil.getCurrentTime()
							+ Long.valueOf(cacheControl.replaceAll("[^\\d]", ""))
							* 1000;
				} catch (NumberFormatException e) {
				}
			}
		}
		if (expire == 0) {
			String expires = responseHeaderMap.get("expires");
			if (expires != null) {
				// An expires value that is no date, such as "0", sets no expiry.
				try {
					expire = new Date(expires).getTime();
				} catch (IllegalArgumentException e) {
				}
			}
		}
		if (expire == 0) {
			return;
		}
		// The data file is written before the header file, and write failures are ignored. The
		// expiry key is added only for serialization and removed afterwards, so mResponseHeader
		// does not keep it.
		synchronized (mLock) {
			try (FileOutputStream out = new FileOutputStream(getDataPath(url));
					ObjectOutputStream w = new ObjectOutputStream(out)) {
				w.writeObject(data);
				w.flush();
			} catch (Exception e) {
			}
			responseHeaderMap.put(MAX_AGE, String.valueOf(expire));
			try (FileOutputStream out = new FileOutputStream(getHeaderPath(url));
					ObjectOutputStream w = new ObjectOutputStream(out)) {
				w.writeObject(responseHeaderMap);
				w.flush();
			} catch (Exception e) {
			}
			responseHeaderMap.remove(MAX_AGE);
		}
	}

	@Override
	public boolean send() {
		boolean isSuccess = false;
		ByteArrayOutputStream output = null;
		InputStream input = null;
		String sUrl = getUrl();
		try {
			if (sUrl == null) {
				throw new Exception("you have not set request url");
			}
			sUrl += (getData() == null ? "" : ((sUrl.indexOf("?") > -1 ? (sUrl
					.endsWith("&") ? "" : "&") : "?") + getParamString()));
			boolean cacheExist = getDataFromCache(sUrl);
			if (cacheExist) {
				Log.d(LOG_TAG, getId() + (cacheExist ? "[cache]" : "") + ":"
						+ sUrl);
			} else {
				Log.d(LOG_TAG, getId() + ":" + "url: " + sUrl);
			}
			if (cacheExist) {
				return true;
			}
			URL url = new URL(sUrl);

			mConn = this.getConnect(mContext, url);
			// Set before the custom headers, so a "User-Agent" entry in mRequestHeader replaces
			// it, because setRequestProperty overwrites earlier values.
			mConn.setRequestProperty("User-Agent", "mobilegame (AndroidPhone; "
					+ "Android " + Build.VERSION.RELEASE + "; zh_CN)");
			checkCancelStatus();

			mConn.setConnectTimeout(getConnectTimeout());
			mConn.setReadTimeout(getGetDataTimeout());

			HashMap<String, String> requestHeader = getRequestHeader();
			if (requestHeader != null) {
				for (Iterator<Entry<String, String>> it = requestHeader
						.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();

					mConn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			// 添加ifmodifed-since
			if (mIfModifiedSince > 0) {
				mConn.setIfModifiedSince(mIfModifiedSince);
			}
			// Taken just before connect, so getRequestTime does not include the proxy setup.
			requestStart = new Date().getTime();
			checkCancelStatus();

			mConn.connect();
			checkCancelStatus();
			int responseCode = mConn.getResponseCode();
			Log.d(LOG_TAG, "responseCode:" + getId() + ":" + responseCode);
			mHttpStatus = responseCode;

			// These codes count as success with no body: only the headers are captured, and
			// responseData keeps its previous value. HttpURLConnection follows same-protocol
			// redirects by default, so 301 and 302 appear here mainly for cross-protocol
			// redirects.
			if (responseCode == HttpStatus.SC_NOT_MODIFIED // /304
					|| responseCode == HttpStatus.SC_MOVED_PERMANENTLY// /301
					|| responseCode == HttpStatus.SC_MOVED_TEMPORARILY) // /302
			{
				mConn.disconnect();
				setResponseHeader(mConn);
				requestEnd = new Date().getTime();
				return true;
			}

			// Any other status is raised as a SocketException, which is logged, and send then
			// returns false.
			if (responseCode != HttpStatus.SC_OK) {
				throw new SocketException("http status is not 200 or 304");
			}

			/*
			 * if content type is text/vnd.wap.wml, try again
			 */
			if (mConn.getContentType() != null
					&& mConn.getContentType().contains("text/vnd.wap.wml")
					&& tryCount < getTryLimit()) {
				mConn.disconnect();
				// The retry opens a new connection.
				mConn = null;
				tryCount += 1;
				return send();
			}

			output = new ByteArrayOutputStream();
			input = mConn.getInputStream();

			// This is -1 when the server sends no length, and it is passed to the listener
			// unchanged.
			int totalSize = mConn.getContentLength();

			byte byteData[] = new byte[BUFFERSIZE];
			int readBytes = 0;
			int downLoaded = 0;

			// The loop stops at end of stream, or when the body is not wanted. A cancel throws out
			// of the loop, because checkCancelStatus only returns false or throws.
			while (mIsNeedResponse && (!checkCancelStatus())
					&& (readBytes = input.read(byteData)) != -1) {
				output.write(byteData, 0, readBytes);
				downLoaded += readBytes;
				if (mOnProgressListener != null) {
					long now = ToolUtil.getCurrentTime();
					// Because of the throttle, the final chunk may never be reported.
					if (now - lastProgressNotifyTime > PROGRESS_NOTIFY_OFFSET) {
						lastProgressNotifyTime = now;
						mOnProgressListener.onProgress(null, downLoaded,
								totalSize);
					}
				}
			}

			// Checked again after the loop, so a cancel that arrives during the last read discards
			// the result.
			checkCancelStatus();
			mConn.disconnect();
			requestEnd = ToolUtil.getCurrentTime();

			checkCancelStatus();
			setResult(mConn, output);
			isSuccess = true;
		} catch (CancelException e) {
			Log.d(LOG_TAG, "CancelException: " + getId());
		} catch (ConnectException e) {
			Log.d(LOG_TAG, "java.net.ConnectException:" + getId());
		} catch (SocketException e) {
			Log.d(LOG_TAG, "java.net.SocketException:" + getId() + " : "
					+ ToolUtil.getStackTraceString(e));
		} catch (Exception e) {
			Log.d(LOG_TAG, getId() + ": " + e);
		} finally {
			// 释放资源
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
			}
			// mConn is cleared so the next getConnect opens a fresh connection.
			try {
				if (mConn != null) {
					mConn.disconnect();
					mConn = null;
				}
			} catch (Exception e) {
			}
		}
		setDownLoadCache(sUrl);
		return isSuccess;
	}

	private FileStorage mFileStorage;

	/**
	 * Creates the httprequest folder on every call. The MD5 covers the full URL including its
	 * query, so different parameters give separate entries, each stored as "<md5>.data" and
	 * "<md5>.header".
	 */
	public String getPath(String url) {
		mFileStorage = StorageFactory.getFileStorage(mContext);
		mFileStorage.createPath("httprequest");
		return mFileStorage.getRootPath() + "httprequest" + File.separator
				+ ToolUtil.getMD5(url);
	}

	public String getDataPath(String url) {
		return getPath(url) + ".data";
	}

	public String getHeaderPath(String url) {
		return getPath(url) + ".header";
	}

	@Override
	public int getHttpStatus() {
		return mHttpStatus;
	}

	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		mOnProgressListener = onProgressListener;
	}

	/**
	 * Returns false when not cancelled and otherwise throws. mCancel is never cleared, so every
	 * later send on a cancelled object fails.
	 */
	public boolean checkCancelStatus() throws CancelException {
		if (mCancel) {
			throw new CancelException("request have been canceled");
		}
		return mCancel;
	}

	public boolean checkStopStatus() throws Exception {
		if (mStop) {
			throw new Exception("request have been stopped");
		}
		return mStop;
	}

	@Override
	public Object getResponseData() {
		return responseData;
	}

	/**
	 * Adds to the existing map without clearing it. The entry with a null key, which holds the
	 * status line, is skipped. For example, two Set-Cookie values "a=1" and "b=2" are stored under
	 * "set-cookie" as "a=1<--->b=2".
	 */
	protected void setResponseHeader(HttpURLConnection conn) {
		Map<String, List<String>> headers = conn.getHeaderFields();
		if (headers != null) {
			for (Iterator<Entry<String, List<String>>> it = headers.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, List<String>> entry = it.next();
				List<String> v = entry.getValue();
				int i = 0;
				String s = "";
				for (String value : v) {
					if (i > 0) {
						s += "<--->";
					}
					s += value;
					++i;
				}
				if (entry.getKey() != null) {
					mResponseHeader.put(String.valueOf(entry.getKey())
							.toLowerCase(), s);
				}
			}
		}
	}

	@Override
	public HashMap<String, String> getResponseHeader() {
		return mResponseHeader;
	}

	@Override
	public void setRequestHeader(String key, String value) {
		mRequestHeader.put(key, value);
	}

	protected HashMap<String, String> getRequestHeader() {
		return mRequestHeader;
	}

	@Override
	public String getCharset() {
		// For example, "text/html; charset=gbk" gives "gbk"; a content type without a charset
		// falls back to responseDefaultCharSet, which is "utf-8" unless it has been changed.
		String returnCharSet = "";
		HashMap<String, String> header = getResponseHeader();
		if (header == null) {
			returnCharSet = responseDefaultCharSet;
		} else {
			String contentType = header.get("content-type");
			if (contentType == null) {
				returnCharSet = responseDefaultCharSet;
			} else {
				String pattern = "charset=([^\\s;]+)";

				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(contentType);

				if (m.find()) {
					returnCharSet = m.group(1);
				} else {
					returnCharSet = responseDefaultCharSet;
				}
			}
		}

		return returnCharSet;
	}

	@Override
	public void setGetDataTimeout(int millsecond) {
		this.mGetDataTimeout = millsecond;
	}

	@Override
	public void setPostDataTimeout(int millsecond) {
		this.mPostDataTimeout = millsecond;
	}

	@Override
	public void setConnectTimeout(int millsecond) {
		this.mConnectTimeout = millsecond;
	}

	@Override
	public void setCookie(Cookie cookie) {
		// Joins the escaped pairs with ";" and no space, for example "a=1;b=2", and replaces any
		// earlier Cookie request header.
		if (cookie != null) {
			Set<Entry<String, String>> entries = cookie.getAll();

			Iterator<Entry<String, String>> iterator = entries.iterator();

			String cookieString = "";
			String split = "";
			Entry<String, String> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();

				cookieString += split + Escape.escape(entry.getKey()) + "="
						+ Escape.escape(entry.getValue());

				if (split == "") {
					split = ";";
				}
			}
			setRequestHeader("Cookie", cookieString);
		}
	}

	@Override
	public void setUrl(String url) {
		this.mUrl = url;
	}

	@Override
	public void setData(HashMap<String, Object> data) {
		this.mData = data;
	}

	@Override
	public void setData(String key, Object value) {
		// The map is created on the first call, and an existing key is overwritten.
		if (mData == null) {
			mData = new HashMap<String, Object>();
		}
		mData.put(key, value);
	}

	@Override
	public void setTryLimit(int tryLimit) {
		mTryLimit = tryLimit;
	}

	@Override
	public void cancel() {
		mCancel = true;
	}

	@Override
	public void stop() {
		mStop = true;
	}

	protected int getTryLimit() {
		return mTryLimit;
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	public HashMap<String, Object> getData() {
		return this.mData;
	}

	protected int getGetDataTimeout() {
		return mGetDataTimeout;
	}

	protected int getPostDataTimeout() {
		return mPostDataTimeout;
	}

	protected int getConnectTimeout() {
		return mConnectTimeout;
	}

	/*
	 * 默认的返回数据处理逻辑，子类可覆盖此方法
	 */
	protected void setResult(HttpURLConnection conn,
			ByteArrayOutputStream output) throws IOException {
		// Headers are captured first because content-encoding decides whether the body is
		// gunzipped; a body is decoded only when that header contains "gzip".
		setResponseHeader(conn);

		byte[] ret = output.toByteArray();
		HashMap<String, String> header = getResponseHeader();
		if (header != null) {
			String encode = header.get("content-encoding");
			if (encode != null) {
				if (encode.contains("gzip")) {
					ByteArrayInputStream compressed = new ByteArrayInputStream(ret);
					ByteArrayOutputStream decompressed = new ByteArrayOutputStream(
							BUFFERSIZE);
					GZIPInputStream gin = new GZIPInputStream(compressed);
					byte[] buf = new byte[BUFFERSIZE];
					int num = -1;
					while ((num = gin.read(buf, 0, buf.length)) != -1) {
						decompressed.write(buf, 0, num);
					}
					gin.close();
					ret = decompressed.toByteArray();
				}
			}
		}
		this.responseData = ret;
	}

	/*
	 * 取得请求参数字符串
	 */
	public String getParamString() throws Exception {
		// Returns "" when there is no data map. Pairs follow HashMap iteration order rather than
		// insertion order, and each key and value is URL-encoded with requestCharset; a null value
		// becomes an empty string, so {q:"a b", r:null} can give "q=a+b&r=".
		StringBuffer buffer = new StringBuffer();
		HashMap<String, Object> postData = getData();
		if (postData != null) {
			String key = "";
			String val = "";
			String and = "";
			String equal = "=";
			for (Entry<String, Object> entry : postData.entrySet()) {
				key = entry.getKey();
				Object value = entry.getValue();
				val = value == null ? "" : String.valueOf(value);
				buffer.append(and);
				buffer.append(URLEncoder.encode(key, requestCharset));
				buffer.append(equal);
				buffer.append(URLEncoder.encode(val, requestCharset));
				if (and == "") {
					and = "&";
				}

				// Logs the growing query string after each pair.
				Log.d(LOG_TAG + mUrl + "  ", buffer.toString());
			}
		} else {
			return "";
		}

		return buffer.toString();
	}

	@Override
	public void setFile(String name, byte[] data) {
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void setIfModifiedSince(long milliseconds) {
		// The header is sent only when this value is greater than 0.
		mIfModifiedSince = milliseconds;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setIsNeedResponse(boolean isNeedResponse) {
		// Passing false makes send skip reading the body while still checking the status code.
		mIsNeedResponse = isNeedResponse;
	}

}
