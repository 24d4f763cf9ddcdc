/*
 * Base type for models that fill themselves from a JSON object.
 */
package com.zenlanor.fz.bundle.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel {
    
    public abstract void parse(JSONObject json) throws JSONException;
    
}
