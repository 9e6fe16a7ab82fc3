// Stand-in for outside code: the web container's remote config, written from its callers.
package android.taobao.windvane.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web container's settings and the handlers of its named configs. No config server is
 * reached in this build: settings keep their defaults until update is called with new text.
 */
public class ConfigManager {
    private static final Map<String, ConfigUpdateHandler> HANDLERS = new ConcurrentHashMap<>();
    public static final Settings settings = new Settings();

    /** The container switches. */
    public static class Settings {
        public boolean enableTiming = true;
    }

    public static void init() {
    }

    public static void registerHandler(String bizId, ConfigUpdateHandler handler) {
        if (bizId != null && handler != null) {
            HANDLERS.put(bizId, handler);
        }
    }

    /** Hands new config text to the handler of the config. */
    public static void update(String bizId, String data, WVConfigUpdateCallback callback) {
        ConfigUpdateHandler handler = HANDLERS.get(bizId);
        if (handler != null) {
            handler.setConfigData(data);
            handler.onConfigUpdate(bizId, callback);
        }
    }
}
