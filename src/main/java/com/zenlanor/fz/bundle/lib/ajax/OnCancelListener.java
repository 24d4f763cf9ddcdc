package com.zenlanor.fz.bundle.lib.ajax;

/**
 * OnCancelListener
 * 
 */
public interface OnCancelListener {

	/**
	 * 任务取消回调
	 * 
	 * @param response
	 */
	public void onCancel(Response response);
}
