/*
 * Pairs one page of models with its paging information.
 */
package com.zenlanor.fz.bundle.api.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageModelList<T extends BaseModel> {

    private ModelList<T> list;
    private PageModel pageModel;
    
    public PageModelList() {
        list = new ModelList<T>();
        pageModel = new PageModel();
    }
    
    public ModelList<T> getList() {
        return list;
    }
    
    /**
     * Appends to the current list rather than replacing it.
     */
    public void add(ArrayList<T> list) {
        this.list.addAll(list);
    }
    
    public void setList(ModelList<T> list) {
        this.list = list;
    }
    
    public PageModel getPageModel() {
        return pageModel;
    }
    
    public void setPageModel(PageModel pageModel) {
        this.pageModel = pageModel;
    }
    
    /**
     * Fills the caller's pre-built models in order, then adopts that list and a freshly parsed
     * PageModel. Only min(arr.size(), jsonArr.length()) models are parsed; for example, with 4
     * models and 6 JSON objects, 4 are parsed. Any extra models are kept unparsed, and a null
     * array or list parses none.
     */
    public void parse(JSONArray jsonArr, JSONObject jsonPage, ModelList<T> arr) throws JSONException {
        int i = 0, len = 0;
        
        if(jsonArr != null && arr != null) {
            len = Math.min(arr.size(), jsonArr.length());
        }
        
        for(; i < len; ++i) {
            T model = arr.get(i);
            model.parse(jsonArr.getJSONObject(i));
        }
        
        list = arr;
        
        PageModel model = new PageModel();
        model.parse(jsonPage);
        pageModel = model;
    }

}
