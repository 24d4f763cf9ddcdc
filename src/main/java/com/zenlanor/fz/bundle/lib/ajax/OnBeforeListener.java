package com.zenlanor.fz.bundle.lib.ajax;

/**
 * OnBeforeListener
 * 
 */
public interface OnBeforeListener {

	/**
	 * 任务执行前回调
	 * 
	 * @param response
	 */
	public void onBefore(Response response);
}
