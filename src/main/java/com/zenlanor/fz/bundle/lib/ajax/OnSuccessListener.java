package com.zenlanor.fz.bundle.lib.ajax;

/**
 * OnSuccessListener
 * 
 */
public interface OnSuccessListener<V>
{
	/**
	 * 请求成功回调
	 * 
	 * @param data
	 * @param response
	 */
	public void onSuccess(V data, Response response);
}
