/*
 * Decodes a byte array with the named charset and keeps the last result for getString.
 */
package com.zenlanor.fz.bundle.lib.ajax;

public class StringParser extends Parser<byte[], String> {

    private static final String LOG_TAG = StringParser.class.getName();
    private String mStr;

    @Override
    public String parse(byte[] data, String encoding) throws Exception {
        // An unknown charset name throws UnsupportedEncodingException, and null data throws
        // NullPointerException.
        mStr = new String(data, 0, data.length, encoding);
        return mStr;
    }
    
    public String getString() {
    	return mStr;
    }
}
