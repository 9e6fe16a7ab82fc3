// Stand-in for outside code: push connection SDK, written from its callers.
package com.taobao.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    /** Error code of every bind: no push connection can be made. */
    public static final int ERROR_NO_SERVICE = -2;
    /** Code of a bind that succeeded. */
    public static final int OK = 200;
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();

    private final AccsClientConfig config;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void init(Context context, AccsClientConfig config) {
        if (config == null || config.getTag() == null) return;
        AccsClientConfig.CONFIGS.put(config.getTag(), config);
        CLIENTS.put(config.getTag(), new ACCSClient(config));
    }

    public static ACCSClient getAccsClient(String tag) {
        ACCSClient c = CLIENTS.get(tag);
        if (c == null) throw new IllegalStateException("ACCSClient not initialised for " + tag);
        return c;
    }

    public void bindApp(String deviceId, final IAppReceiver receiver) {
        // The connection is to the local replacement's push server, which the app reaches in process.
        if (receiver == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onBindApp(OK);
            }
        });
    }
}
