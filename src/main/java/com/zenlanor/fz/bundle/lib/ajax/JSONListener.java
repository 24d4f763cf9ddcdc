/*
 * An AjaxListener bound to JSONObject results, adding nothing to its base.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import org.json.JSONObject;

public class JSONListener extends AjaxListener<JSONObject>{

}
