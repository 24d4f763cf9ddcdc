/*
 * Base for Ajax response parsers; subclasses implement parse and may record the server's error
 * code, message and success flag in the protected fields, and isSuccess stays false until one
 * does.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.content.Context;

/**
 * 解析器: 把In类型的返回数据解析为Out
 *
 * @param <In> 输入数据类型
 * @param <Out> 解析结果类型
 */
public abstract class Parser<In, Out> {

	protected Context mContext;
	protected int mErrCode;
	protected String mErrMsg;
	protected boolean mIsSuccess = false;

	public abstract Out parse(In input, String charset) throws Exception;

	/**
	 * 服务端返回是否成功(errno为0)
	 */
	public boolean isSuccess() {
		return mIsSuccess;
	}
}
