// Stand-in for outside code: the web container's plugin lookup service, written from its callers.
package android.taobao.windvane.jsbridge;

/** Names the plugin class for a bridge object name the plugin manager does not know. */
public interface IJsBridgeService {
    Class<? extends WVApiPlugin> getBridgeClass(String apiName);
}
