/*
 * A Parser that ignores its input and encoding and always returns null.
 */
package com.zenlanor.fz.bundle.lib.ajax;

public class NullParser extends Parser<Object, Object> {

    @Override
    public Object parse(Object input, String encoding) throws Exception {
        return null;
    }
}
