package com.efs.sdk.base.core.config.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.efs.sdk.base.listener.DataListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the remote config values and the session: listeners ask for config fields and are
 * answered by FlushTask with the fields the remote config has.
 */
public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    /** The remote config as the server last sent it. */
    public static class RemoteConfig {
        private final Map<String, Object> configMap = new ConcurrentHashMap<>();

        public Map<String, Object> getConfigMap() {
            return configMap;
        }
    }

    final Map<DataListener, String[]> pendingRequests = new ConcurrentHashMap<>();
    final RemoteConfig remoteConfig = new RemoteConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String sessionId = UUID.randomUUID().toString();
    private volatile int status;
    private volatile int version;

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    /** Asks for config fields; the listener gets them on the next flush. */
    public void requestConfig(DataListener listener, String... fields) {
        if (listener != null) {
            pendingRequests.put(listener, fields == null ? new String[0] : fields);
            handler.post(new FlushTask(this));
        }
    }

    /** New remote config values (and their version); pending requests are answered. */
    public void updateConfig(Map<String, Object> values, int newVersion) {
        if (values != null) {
            remoteConfig.getConfigMap().putAll(values);
        }
        version = newVersion;
        handler.post(new FlushTask(this));
    }

    public Map<String, Object> getConfigValues() {
        return remoteConfig.getConfigMap();
    }

    /** The session id; a new one when renew is true. */
    public synchronized String getSessionId(boolean renew) {
        if (renew) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }
}
