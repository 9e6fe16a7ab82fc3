// Stand-in for outside code: the single-sign-on SDK's failure, written from its callers.
package com.taobao.android.sso.v2.launch.exception;

/** A single-sign-on attempt that failed. */
public class SSOException extends Exception {
    public SSOException(String message) {
        super(message);
    }
}
