/*
 * Holds the page number, page size and total count read from a paging JSON object; a null object
 * leaves all three unchanged.
 */
package com.zenlanor.fz.bundle.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页信息; 没有分页信息时各值为0
 */
public class PageModel extends BaseModel {

	private int page;
	private int pageSize;
	private int total;

	/**
	 * @param json 返回数据中的分页对象, 可以为null
	 */
	@Override
	public void parse(JSONObject json) throws JSONException {
		// Returning early keeps the earlier values, which on a fresh instance are 0.
		if (json == null) {
			return;
		}
		// optInt yields 0 when a key is missing or not numeric, so partial paging data never
		// throws.
		page = json.optInt("page");
		pageSize = json.optInt("pageSize");
		total = json.optInt("total");
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotal() {
		return total;
	}
}
