/*
 * Parses a paged server response into a PageModelList. After the "errno" check, the "data" object
 * is split into an array found under listKey and a page object found under pageKey. The subclass
 * supplies empty models sized to the array, and the PageModelList fills them. The same result
 * object is reused, so every successful call returns the same instance with new contents.
 */
package com.zenlanor.fz.bundle.api.parser;

import android.content.Context;

import com.zenlanor.fz.bundle.api.model.BaseModel;
import com.zenlanor.fz.bundle.api.model.ModelList;
import com.zenlanor.fz.bundle.api.model.PageModelList;
import com.zenlanor.fz.bundle.lib.ajax.JSONParser;
import com.zenlanor.fz.bundle.lib.ajax.Parser;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PageModelListParser<T extends BaseModel> extends Parser<byte[], PageModelList<T>> {

    private JSONParser mParser;
    /**
     * The default keys can be changed with the setters; set them before parsing to affect the next
     * call.
     */
    private String listKey = "list";
    private String pageKey = "pageInfo";
    /**
     * Created once per parser; each successful parse overwrites its list and page model instead of
     * making a new object.
     */
    private PageModelList<T> model;
    
    public PageModelListParser(Context context) {
        mParser = new JSONParser(context);
        this.model = new PageModelList<T>();
    }
    
    public void setListKey(String key) {
        listKey = key;
    }
    
    public void setPageKey(String key) {
        pageKey = key;
    }
    
    @Override
    public PageModelList<T> parse(byte[] input, String charset) throws Exception {
        mParser.parse(input, charset);
        return parse(mParser.getString());
    }
    
    public PageModelList<T> parse(String str) throws Exception {
        PageModelList<T> m = null;
        JSONObject json = mParser.parse(str);
        if (json.getInt("errno") != 0) {
            mErrCode = json.getInt("errno");
            mErrMsg = json.optString("data", null);
            mErrMsg = mErrMsg == null ? "悲剧, 出错了~" : mErrMsg;
        } else {
            json = json.optJSONObject("data");
            // A missing "data" object leaves both parts null, which gives a count of 0 and an
            // empty fill.
            JSONArray jsonList = (json == null ? null : json.optJSONArray(listKey));
            JSONObject jsonPage = (json == null ? null : json.optJSONObject(pageKey));
            // The count passed is the JSON array length; for example, 10 items call
            // getModelList(10). Returning fewer models parses only that many, while extra models
            // stay unparsed.
            model.parse(jsonList, jsonPage, getModelList(jsonList == null ? 0 : jsonList.length()));
            m = model;
            mIsSuccess = true;
        }
        return m;
    }
    
    /**
     * Returns the raw text decoded by the most recent byte-array parse.
     */
    public String getString() {
        return mParser.getString();
    }
        
    public abstract ModelList<T> getModelList(int num);

}
