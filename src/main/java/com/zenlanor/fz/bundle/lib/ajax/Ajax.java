/*
 * Runs one HttpRequest on a new background thread, turns its response into an object with the
 * configured Parser, and reports the outcome on the main thread through the success or error
 * listener. Callers set the request data, parser and listeners before send. abort raises a flag
 * that is checked on the main thread just before delivery, so a result that arrives after abort is
 * dropped.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenlanor.fz.bundle.util.ToolUtil;

/**
 * 异步请求: 在后台线程执行HttpRequest并解析返回数据, 在主线程回调监听器
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Ajax {

	private static final String LOG_TAG = Ajax.class.getName();

	private final String mUrl;
	private final HttpRequest mRequest;
	// Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
	// send.
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Parser mParser;
	private OnSuccessListener mOnSuccessListener;
	private OnErrorListener mOnErrorListener;
	// Volatile because abort may run on a different thread from the one that reads the flag at
	// delivery.
	private volatile boolean mAborted = false;

	public Ajax(String url, HttpRequest request) {
		mUrl = url;
		mRequest = request;
		mRequest.setUrl(url);
	}

	public void setData(String key, Object value) {
		mRequest.setData(key, value);
	}

	public void setParser(Parser parser) {
		mParser = parser;
	}

	public Parser getParser() {
		return mParser;
	}

	public void setOnSuccessListener(OnSuccessListener listener) {
		mOnSuccessListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	/**
	 * 数据读取超时时间
	 * 
	 * @param seconds 秒
	 */
	public void setDataTimeout(int seconds) {
		// Seconds are converted to milliseconds for both GET and POST data timeouts, e.g. 15
		// becomes 15000.
		mRequest.setGetDataTimeout(seconds * 1000);
		mRequest.setPostDataTimeout(seconds * 1000);
	}

	/**
	 * 后台发送请求; 请求失败或解析出错时回调onError, 否则回调onSuccess
	 */
	public void send() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				Object result = null;
				try {
					// A false return and any exception, including one from the parser or from a
					// parser that was never set, both leave success false and end in onError.
					if (mRequest.send()) {
						result = mParser.parse(mRequest.getResponseData(), mRequest.getCharset());
						success = true;
					}
				} catch (Exception e) {
					Log.d(LOG_TAG, mUrl + ": " + ToolUtil.getStackTraceString(e));
				}
				// Copied into finals so the posted Runnable can capture them.
				final boolean ok = success;
				final Object data = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 已abort的请求不再回调
						if (mAborted) {
							return;
						}
						// The Response carries only the URL given to the constructor.
						Response response = new Response(mUrl);
						if (ok) {
							if (mOnSuccessListener != null) {
								mOnSuccessListener.onSuccess(data, response);
							}
						} else if (mOnErrorListener != null) {
							mOnErrorListener.onError(Ajax.this, response);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 取消请求, 之后不再回调
	 */
	public void abort() {
		mAborted = true;
		mRequest.cancel();
	}
}
