/*
 * Unchecked exception for an unsupported scheme. Each constructor passes its arguments straight to
 * RuntimeException, so callers need not declare it.
 */
package com.taobao.ugcvision.core.exception;

public class UnsupportedSchemeException extends RuntimeException {
    public UnsupportedSchemeException() {
    }

    public UnsupportedSchemeException(String message) {
        super(message);
    }

    public UnsupportedSchemeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedSchemeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnsupportedSchemeException(Throwable cause) {
        super(cause);
    }
}
