/*
 * Checked exception that carries an integer error code alongside the usual message and cause; each
 * constructor mirrors an Exception constructor and also stores the code.
 */
package com.taobao.slide.core;

public class SlideException extends Exception {
    private int errorCode;

    public SlideException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public SlideException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }


    public SlideException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public SlideException(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    /**
     * Returns the code passed to whichever constructor built this exception.
     */
    public int getCode() {
        return errorCode;
    }

}
