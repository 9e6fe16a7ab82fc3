package com.taobao.ugcvision.core.exception;

/**
 * Thrown when no script reader is registered for a script path.
 */
public class NoSuchReaderFoundException extends RuntimeException {
    public NoSuchReaderFoundException() {
    }
}
