package com.taobao.taopai.exception;

/**
 * Thrown when an object bound to one thread is used from another.
 */
public class CalledFromWrongThreadException extends IllegalStateException {

    public CalledFromWrongThreadException() {
        super("called from thread " + Thread.currentThread().getName());
    }

    public CalledFromWrongThreadException(Thread expected) {
        super("called from thread " + Thread.currentThread().getName()
                + ", expected " + (expected == null ? "none" : expected.getName()));
    }
}
