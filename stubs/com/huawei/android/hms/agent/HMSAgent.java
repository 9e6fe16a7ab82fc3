// Stand-in for outside code: phone maker push services SDK, written from its callers. This device has
// no such service: connecting and switching messages on report failure.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    public static final int RESULT_NO_SERVICE = -1005;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) handler.onConnect(RESULT_NO_SERVICE);
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) handler.onResult(RESULT_NO_SERVICE);
        }
    }
}
