/*
 * Turns a server response with an "errno" status into a single model. The bytes are decoded to a
 * string by JSONParser, and then the status is checked. On errno 0 the "data" object is handed to
 * a new model from getModel(). Otherwise the error code and message are stored and null is
 * returned.
 */
package com.zenlanor.fz.bundle.api.parser;

import android.content.Context;

import com.zenlanor.fz.bundle.api.model.BaseModel;
import com.zenlanor.fz.bundle.lib.ajax.JSONParser;
import com.zenlanor.fz.bundle.lib.ajax.Parser;

import org.json.JSONObject;

public abstract class ModelParser<T extends BaseModel> extends Parser<byte[], T> {

	JSONParser mParser;
	
	public ModelParser(Context context) {
		mParser = new JSONParser(context);
	}

	@Override
	public T parse(byte[] input, String charset) throws Exception {
		mParser.parse(input, charset);
		return parse(mParser.getString());
	}
	
	public T parse(String str) throws Exception {
		T model = null;
		JSONObject json = mParser.parse(str);
		if (json.getInt("errno") != 0) {
			mErrCode = json.getInt("errno");
			mErrMsg = json.optString("data", null);
			mErrMsg = mErrMsg == null ? "悲剧, 出错了~" : mErrMsg;
		} else {
			// optJSONObject returns null when "data" is missing or is not an object, and that
			// value is passed on to model.parse.
			json = json.optJSONObject("data");
			model = getModel();
			model.parse(json);
			mIsSuccess = true;
		}
		return model;
	}
	
	public abstract T getModel();
	
}
