package com.alibaba.wireless.aliprivacy;

/** A privacy call that cannot be served, with the reason as a code. */
public class ApException extends Exception {

    public enum ErrorCode {
        ERROR_CODE_UN_SUPPORTED_TYPE,
        ERROR_CODE_INVALID_PARAM,
        ERROR_CODE_UNKNOWN
    }

    private final ErrorCode errorCode;

    public ApException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
