// Stand-in for outside code: the short-named form of WVPluginManager that some callers use, written from its callers.
package android.taobao.windvane.jsbridge;

/** WVPluginManager under its short name. */
public class u extends WVPluginManager {

    /** registerPlugin(name, class). */
    public static void a(String name, Class<? extends WVApiPlugin> clazz) {
        registerPlugin(name, clazz);
    }

    /** registerPlugin(name, object). */
    public static void d(String name, WVApiPlugin plugin) {
        registerPlugin(name, plugin);
    }

    /** unregisterPlugin(name). */
    public static void aO(String name) {
        unregisterPlugin(name);
    }
}
