/*
 * Gives empty implementations of every request callback (progress, before, success, error, cancel
 * and finish), so a caller can subclass it and override only the events it needs, with the success
 * data typed by DataType.
 */
package com.zenlanor.fz.bundle.lib.ajax;

/**
 * 网络回调函数
 * 
 *
 * @param <DataType> 回调返回的数据格式
 */
public class AjaxListener<DataType> implements OnProgressListener, OnBeforeListener, OnSuccessListener<DataType>, OnErrorListener, OnCancelListener, OnFinishListener {

	@Override
	public void onFinish(Response response) {
	}

	@Override
	public void onCancel(Response response) {
	}

	@Override
	public void onError(Ajax ajax, Response response) {
	}

	@Override
	public void onBefore(Response mResponse) {
	}

	@Override
	public void onSuccess(DataType v, Response response) {
	}

	@Override
	public void onProgress(Response response, long downLoaded, long totalSize) {
		
	}
	
}
