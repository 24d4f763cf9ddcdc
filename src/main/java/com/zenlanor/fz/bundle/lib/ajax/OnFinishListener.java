package com.zenlanor.fz.bundle.lib.ajax;

/**
 * OnFinishListener
 * 
 */
public interface OnFinishListener {

	/**
	 * 请求完成接口
	 * 
	 * @param response
	 */
	public void onFinish(Response response);
}
