// Stand-in for outside code: the web container's plugin registry, written from its callers.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which native plugin answers bridge calls to a name: a registered class (one object made per
 * web view), a registered object (shared), or a class found by the registered bridge services.
 */
public class WVPluginManager {
    private static final String TAG = "WVPluginManager";
    private static final Map<String, Class<? extends WVApiPlugin>> CLASSES = new ConcurrentHashMap<>();
    private static final Map<String, WVApiPlugin> INSTANCES = new ConcurrentHashMap<>();
    private static final java.util.List<IJsBridgeService> SERVICES = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz) {
        if (name != null && clazz != null) {
            CLASSES.put(name, clazz);
        }
    }

    public static void registerPlugin(String name, WVApiPlugin plugin) {
        if (name != null && plugin != null) {
            INSTANCES.put(name, plugin);
        }
    }

    public static void unregisterPlugin(String name) {
        if (name != null) {
            CLASSES.remove(name);
            INSTANCES.remove(name);
        }
    }

    public static void registerWVJsBridgeService(IJsBridgeService service) {
        if (service != null) {
            SERVICES.add(service);
        }
    }

    /** The registered object for the name, if any (not made anew). */
    public static WVApiPlugin getRegisteredInstance(String name) {
        return name == null ? null : INSTANCES.get(name);
    }

    /**
     * A plugin for the name, ready for calls from the web view, or null when none is known.
     */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        if (name == null) {
            return null;
        }
        WVApiPlugin shared = INSTANCES.get(name);
        if (shared != null) {
            return shared;
        }
        Class<? extends WVApiPlugin> clazz = CLASSES.get(name);
        if (clazz == null) {
            for (IJsBridgeService service : SERVICES) {
                clazz = service.getBridgeClass(name);
                if (clazz != null) {
                    break;
                }
            }
        }
        if (clazz == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = clazz.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            Log.e(TAG, "cannot create plugin " + name, e);
            return null;
        }
    }
}
