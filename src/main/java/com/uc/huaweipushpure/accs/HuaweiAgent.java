package com.uc.huaweipushpure.accs;

import android.app.Application;

import com.huawei.android.hms.agent.HMSAgent;

/**
 * Starts the phone maker's push service and asks it for the push token; the init result goes to the
 * listener (0 = ready).
 */
public final class HuaweiAgent {
    public interface IInitListener {
        void onInited(int code, Object info);
    }

    /** Set when this process is the push channel process. */
    public static volatile boolean isChannel;

    private HuaweiAgent() {
    }

    public static void init(Application application, IInitListener listener) {
        boolean ready = HMSAgent.init(application);
        if (listener != null) {
            listener.onInited(ready ? 0 : HMSAgent.RESULT_NO_SERVICE, ready ? null : "push service not available");
        }
    }

    public static void getToken() {
        HMSAgent.Push.getToken(new HuaweiTokenCallback());
    }
}
