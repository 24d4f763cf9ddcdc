/*
 * An AjaxListener bound to String results, adding nothing to its base.
 */
package com.zenlanor.fz.bundle.lib.ajax;

public class StringListener extends AjaxListener<String>{
	
}
