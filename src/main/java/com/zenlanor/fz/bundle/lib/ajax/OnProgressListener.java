package com.zenlanor.fz.bundle.lib.ajax;

/**
 * 
 * OnProgressListener
 */
public interface OnProgressListener {

	/**
	 * 任务进度接口
	 * 
	 * @param response
	 * @param downLoaded
	 * @param totalSize
	 */
	public void onProgress(Response response, long downLoaded, long totalSize);
}
