// Stand-in for outside code: the security guard SDK (its encrypted key store is native and not in this build), written from its callers.
package com.alibaba.wireless.security.open;

/** A security guard call failed; the code tells why. */
public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
