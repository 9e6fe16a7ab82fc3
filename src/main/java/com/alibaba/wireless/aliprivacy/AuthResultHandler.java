package com.alibaba.wireless.aliprivacy;

/**
 * Told the outcome of asking for a kind of access. resultCode: 2 already granted, 3 the system
 * dialog was shown and answered, 0 nothing could be asked, -1 the status is unknown.
 */
public interface AuthResultHandler {
    void onAuthResult(int resultCode, AuthType authType, AuthStatus authStatus);
}
