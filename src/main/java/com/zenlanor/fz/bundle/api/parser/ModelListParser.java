/*
 * Turns a server response with an "errno" status and a "data" array into a list of models. The
 * bytes are first decoded into a string by the shared JSONParser, and then the string is parsed. A
 * nonzero errno records the error code and message and returns null. Otherwise each array element
 * goes into a new model from getModel().
 */
package com.zenlanor.fz.bundle.api.parser;

import com.zenlanor.fz.bundle.api.model.BaseModel;
import com.zenlanor.fz.bundle.api.model.ModelList;
import com.zenlanor.fz.bundle.lib.ajax.JSONParser;
import com.zenlanor.fz.bundle.lib.ajax.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ModelListParser<T extends BaseModel> extends Parser<byte[], ArrayList<T>> {
	
	/**
	 * Built during field initialization with whatever mContext holds at that point; subclasses may
	 * replace it.
	 */
	JSONParser mParser = new JSONParser(mContext);

	@Override
	public ModelList<T> parse(byte[] input, String charset) throws Exception {
		mParser.parse(input, charset);
		return parse(mParser.getString());
	}

	public ModelList<T> parse(String str) throws Exception {
		ModelList<T> list = null;
		JSONObject json = mParser.parse(str);
		// getInt throws if "errno" is missing, so a response without it fails with an exception
		// instead of an error code.
		if (json.getInt("errno") != 0) {
			mErrCode = json.getInt("errno");
			mErrMsg = json.optString("data", null);
			// A fixed fallback message is used when "data" is absent.
			mErrMsg = mErrMsg == null ? "悲剧, 出错了~" : mErrMsg;
		} else {
			JSONArray jsonArray = json.optJSONArray("data");
			list = new ModelList<T>();
			// A missing "data" array gives an empty list, not null.
			for (int i = 0, len = jsonArray == null ? 0 : jsonArray.length(); i < len; i++) {
				T model = getModel();
				model.parse(jsonArray.getJSONObject(i));
				list.add(model);
			}
			// This class only ever sets the success flag to true; it never resets it to false.
			mIsSuccess = true;
		}
		return list;
	}
	
	/**
	 * Must return a new instance on every call, because each one is appended as a separate list
	 * entry.
	 */
	public abstract T getModel();

}
