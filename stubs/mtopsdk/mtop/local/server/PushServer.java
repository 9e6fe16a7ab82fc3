// Stand-in for outside servers: the push server of the local replacement. The push SDK stand-in
// registers this machine's app here; the API replacement sends a user's notices to the registered
// apps while the user's account is bound to the device (bindInfo).
package mtopsdk.mtop.local.server;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer {
    private static final class Device {
        final Context context;
        final String service;
        volatile boolean enabled = true;

        Device(Context context, String service) {
            this.context = context;
            this.service = service;
        }
    }

    /** Registered apps by token. */
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();

    private PushServer() {
    }

    /** Registers the app of a device (its message service by class name); answers its token. */
    public static String register(Context context, String appKey, String deviceId, String service) {
        String token = "tk" + Integer.toHexString((appKey + "/" + deviceId).hashCode())
                + Integer.toHexString((deviceId + "/" + appKey).hashCode());
        DEVICES.put(token, new Device(context.getApplicationContext(), service));
        return token;
    }

    /** Turns delivery to the app of a context on or off; false when that app is not registered. */
    public static boolean enable(Context context, boolean on) {
        boolean found = false;
        for (Device d : DEVICES.values()) {
            if (d.context == context.getApplicationContext()) {
                d.enabled = on;
                found = true;
            }
        }
        return found;
    }

    /**
     * Sends a message (msgId, title, text, style, url) to the registered apps when the user's account
     * is bound; answers how many apps it went to. Each app's message service is started with the
     * message as "body".
     */
    static int send(String user, JSONObject message) {
        synchronized (Store.class) {
            if (Store.list("pushBindings", user).isEmpty()) return 0;
        }
        int n = 0;
        for (Device d : DEVICES.values()) {
            if (!d.enabled || d.service == null) continue;
            Intent intent = new Intent().setClassName(d.context, d.service);
            intent.putExtra("body", message.toJSONString());
            intent.putExtra("id", message.getString("msgId"));
            intent.putExtra("task_id", "task_" + message.getString("msgId"));
            intent.putExtra("message_source", "accs");
            d.context.startService(intent);
            n++;
        }
        return n;
    }
}
