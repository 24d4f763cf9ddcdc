/*
 * An AjaxListener bound to Bitmap results, adding nothing to its base.
 */
package com.zenlanor.fz.bundle.lib.ajax;

import android.graphics.Bitmap;

public class ImageListener extends AjaxListener<Bitmap>{
	
}
