/*
 * Declares the two refresh callbacks that an adapter must offer.
 */
package com.zenlanor.fz.bundle.api.adapter;

public interface IAdapter {
	
	/**
	 * 刷新数据
	 */
	public void notifyDataSetChanged();
	
	/**
	 * 刷新数据为作废
	 */
	public void notifyDataSetInvalidated();

}
