// Stand-in for the taopai SDK's I/O error: an IOException carrying the error code of the service that failed.
package com.taobao.taopai.io;

import java.io.IOException;

public class ErrorCodeException extends IOException {
    private final int errorCode;

    public ErrorCodeException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
