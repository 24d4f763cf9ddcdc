/*
 * A checked exception with no added state, offering the four usual constructors that pass a
 * message and a cause to Exception.
 */
package com.zenlanor.fz.bundle.lib.ajax;

public class HttpUnavailableException extends Exception {

    public HttpUnavailableException() {
        super();
    }

    public HttpUnavailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpUnavailableException(String detailMessage) {
        super(detailMessage);
    }

    public HttpUnavailableException(Throwable throwable) {
        super(throwable);
    }
}
