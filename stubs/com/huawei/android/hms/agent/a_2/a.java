// Stand-in for outside code: phone maker push services SDK, written from its callers. This device has
// no such service: connecting and switching messages on report failure.
package com.huawei.android.hms.agent.a_2;

/** Switches the kinds of push messages on or off. */
public final class a {
    public static final int RESULT_NO_SERVICE = -1005;

    private a() {
    }

    public static void a(boolean enable, com.huawei.android.hms.agent.a.a.a handler) {
        if (handler != null) handler.onResult(RESULT_NO_SERVICE);
    }

    public static void a(boolean enable, com.huawei.android.hms.agent.a.a.b handler) {
        if (handler != null) handler.onResult(RESULT_NO_SERVICE);
    }
}
