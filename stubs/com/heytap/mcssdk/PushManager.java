// Stand-in for outside code: phone maker push SDK, written from its callers. This device has none.
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** This device has no maker push service. */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) callback.onRegister(-1, null);
    }

    public void pausePush() {
    }

    public void resumePush() {
    }
}
