/*
 * Turns bytes into a JSONObject by first decoding them to text with its own StringParser and then
 * parsing that text; invalid JSON makes parse throw.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.content.Context;

import org.json.JSONObject;

public class JSONParser extends Parser<byte[], JSONObject> {

	private static final String LOG_TAG = JSONParser.class.getName();
	private StringParser  mStringParser = new StringParser();
	private String mStr;
	
	public JSONParser(Context context) {
		mContext = context;
	}

	@Override
	public JSONObject parse(byte[] data, String encoding) throws Exception {
		return parse(mStringParser.parse(data, encoding));
	}
	
	public String getString() {
		return mStr;
	}
	
	public JSONObject parse(String str) throws Exception {
		// The text is stored before parsing, so getString returns it even when the JSONObject
		// constructor throws.
		mStr = str;
		return new JSONObject(str);
	}
}
