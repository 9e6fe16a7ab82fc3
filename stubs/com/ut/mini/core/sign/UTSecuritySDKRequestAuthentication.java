// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini.core.sign;

/** Request signing by the security SDK for the given app key. */
public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }
}
