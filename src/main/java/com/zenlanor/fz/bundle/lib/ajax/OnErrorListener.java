package com.zenlanor.fz.bundle.lib.ajax;

/**
 * OnErrorListener
 * 
 */
public interface OnErrorListener {

	/**
	 * 请求错误回调
	 * 
	 * @param source
	 * @param response
	 */
	public void onError(Ajax source, Response response);
}
