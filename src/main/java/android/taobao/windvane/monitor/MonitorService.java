/*
 * Holds the current monitor settings behind one process-wide instance. init registers a listener
 * for the "monitor" config once. updateConfig parses the config text into a new MonitorConfig and
 * then swaps it in with a single assignment, rather than editing the old settings field by field.
 */
package android.taobao.windvane.monitor;

import android.taobao.windvane.config.WVConfigUpdateCallback;
import android.util.Log;

import org.json.JSONObject;

/**
 * Keeps the monitor settings: starts with the defaults and takes the "monitor" config when it
 * is updated.
 */
public class MonitorService {
    private static final MonitorService INSTANCE = new MonitorService();
    private MonitorConfig config = new MonitorConfig();
    private boolean started;

    public static MonitorService getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with the started flag, so repeated or concurrent calls register the listener
     * only once.
     */
    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        android.taobao.windvane.config.ConfigManager.registerHandler("monitor", new MonitorConfigListener(this));
    }

    public MonitorConfig getConfig() {
        return config;
    }

    /** Reads enabled, version and sampleRate from the config text; tells the callback how it went. */
    public synchronized void updateConfig(WVConfigUpdateCallback callback, String bizId, String configData) {
        try {
            // Null or empty text parses as an empty object, so every field takes its default:
            // enabled true, the previous version and a sample rate of 0.
            JSONObject json = new JSONObject(configData == null || configData.isEmpty() ? "{}" : configData);
            MonitorConfig next = new MonitorConfig();
            next.enabled = json.optBoolean("enabled", true);
            // A missing "v" keeps the version of the settings being replaced.
            next.version = json.optString("v", config.version);
            next.sampleRate = json.optDouble("sampleRate", 0);
            next.name = bizId == null ? "" : bizId;
            // Only reached when parsing succeeded. On malformed text the old settings stay, and
            // the callback gets updateError with the exception message.
            config = next;
            if (callback != null) {
                callback.updateSuccess(bizId, 1);
            }
        } catch (Exception e) {
            Log.w("MonitorService", "bad monitor config", e);
            if (callback != null) {
                callback.updateError(bizId, e.getMessage());
            }
        }
    }
}
