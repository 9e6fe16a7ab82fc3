// Stand-in for outside code: the security guard SDK (its encrypted key store is native and not in this build), written from its callers.
package com.alibaba.wireless.security.open.middletier.fc;

/** What flow control asks a request to do. */
public class FCAction {
    public enum FCMainAction {
        SUCCESS,
        CANCEL,
        FAIL,
        RETRY,
        TIMEOUT
    }
}
