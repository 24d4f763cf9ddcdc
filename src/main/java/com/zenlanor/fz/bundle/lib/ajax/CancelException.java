/*
 * Checked exception for a cancelled request; its constructors just pass the message and cause on
 * to Exception.
 */
package com.zenlanor.fz.bundle.lib.ajax;

public class CancelException extends Exception {

	public CancelException() {
	}

	public CancelException(String detailMessage) {
		super(detailMessage);
	}

	public CancelException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CancelException(Throwable throwable) {
		super(throwable);
	}

}
