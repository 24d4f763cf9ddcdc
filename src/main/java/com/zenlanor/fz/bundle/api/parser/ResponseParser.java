/*
 * Reads only the "errno" status of a response and reports success as a Boolean, storing the code
 * and message on failure.
 */
package com.zenlanor.fz.bundle.api.parser;

import com.zenlanor.fz.bundle.lib.ajax.JSONParser;
import com.zenlanor.fz.bundle.lib.ajax.Parser;

import org.json.JSONObject;

public class ResponseParser extends Parser<byte[], Boolean> {

	/**
	 * Built during field initialization with the mContext value present at that time.
	 */
	private JSONParser mParser = new JSONParser(mContext);
	
	@Override
	public Boolean parse(byte[] input, String charset) throws Exception {
		mParser.parse(input, charset);
		return parse(mParser.getString());
	}
	
	public Boolean parse(String str) throws Exception {
		JSONObject json = mParser.parse(str);
		if (json.getInt("errno") != 0) {
			mErrCode = json.getInt("errno");
			mErrMsg = json.optString("data", null);
			mErrMsg = mErrMsg == null ? "悲剧, 出错了~" : mErrMsg;
			// This parser resets the flag on failure, so the returned value reflects only this
			// response.
			mIsSuccess = false;
		} else {
			mIsSuccess = true;
		}
		return mIsSuccess;
	}

}
