// Stand-in for outside code: push connection SDK, written from its callers. It registers with the
// local replacement's push server (mtopsdk.mtop.local.server.PushServer), which starts the message
// service set here with each message.
package com.taobao.agoo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import mtopsdk.mtop.local.server.PushServer;

public final class TaobaoRegister {
    public static final String ERROR_NO_SERVICE = "NO_PUSH_SERVICE";
    private static final String MESSAGE = "this app has not registered for push";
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

    public static void register(final Context context, String tag, final String appKey, String appSecret, final String deviceId,
                                final IRegister callback) {
        final String service = agooMsgReceiveService;
        post(new Runnable() {
            @Override
            public void run() {
                String token = PushServer.register(context, appKey, deviceId, service);
                if (callback != null) callback.onSuccess(token);
            }
        });
    }

    /** Turns delivery to this app on or off; fails when the app has not registered. */
    private static void enable(final Context context, final boolean on, final ICallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean ok = PushServer.enable(context, on);
                if (callback == null) return;
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(ERROR_NO_SERVICE, MESSAGE);
                }
            }
        });
    }

    public static void bindAgoo(Context context, ICallback callback) {
        enable(context, true, callback);
    }

    public static void unbindAgoo(Context context, ICallback callback) {
        enable(context, false, callback);
    }

    /** Aliases are not kept: a registered app's alias calls succeed. */
    public static void setAlias(Context context, String alias, ICallback callback) {
        enable(context, true, callback);
    }

    public static void removeAlias(Context context, ICallback callback) {
        enable(context, true, callback);
    }
}
