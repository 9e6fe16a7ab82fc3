// Stand-in for outside code: hot-patch failure, written from its callers.
package com.android.alibaba.ip.runtime;

public class InstantReloadException extends RuntimeException {
    public InstantReloadException(String message) {
        super(message);
    }
}
