/*
 * Builds AdvertModel lists from server responses. Each call to getModel yields a new advert for
 * one array element.
 */
package com.zenlanor.fz.bundle.api.parser;

import android.content.Context;

import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.lib.ajax.JSONParser;

public class AdvertModelListParser extends ModelListParser<AdvertModel>{

	public AdvertModelListParser(Context context) {
		super();
		mContext =context;
		// The inherited field initializer built its JSONParser before mContext was assigned here,
		// so the parser is rebuilt with the supplied context.
		mParser = new JSONParser(context);
	}
	@Override
	public AdvertModel getModel() {
		return new AdvertModel();
	}
}
