// Stand-in for outside code: push connection SDK, written from its callers. There is no push server
// for this machine, so binding and registering report failure through their callbacks.
package com.taobao.agoo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TaobaoRegister {
    public static final String ERROR_NO_SERVICE = "NO_PUSH_SERVICE";
    private static final String MESSAGE = "no push service on this device";
    private static volatile String agooMsgReceiveService;

    private TaobaoRegister() {
    }

    public static void setAgooMsgReceiveService(String className) {
        agooMsgReceiveService = className;
    }

    public static String getAgooMsgReceiveService() {
        return agooMsgReceiveService;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String deviceId,
                                final IRegister callback) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NO_SERVICE, MESSAGE);
            }
        });
    }

    private static void fail(final ICallback callback) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NO_SERVICE, MESSAGE);
            }
        });
    }

    public static void bindAgoo(Context context, ICallback callback) {
        fail(callback);
    }

    public static void unbindAgoo(Context context, ICallback callback) {
        fail(callback);
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        fail(callback);
    }

    public static void removeAlias(Context context, ICallback callback) {
        fail(callback);
    }
}
