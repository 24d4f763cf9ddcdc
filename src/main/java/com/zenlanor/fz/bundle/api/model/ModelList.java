/*
 * A list of models that parses a JSON array into model instances the caller supplies.
 */
package com.zenlanor.fz.bundle.api.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ModelList<T extends BaseModel> extends ArrayList<T> {

	/**
	 * Parses element i into list[i] and appends it after any existing items, stopping at the
	 * shorter input; for example, 5 JSON objects and 3 models give 3 appended entries.
	 */
	public void parse(JSONArray arr, T[] list) throws JSONException {
		for(int i = 0, len = arr.length(); i < len && i < list.length; i++) {
			T model = list[i];
			model.parse(arr.getJSONObject(i));
			add(model);
		}
	}

}
