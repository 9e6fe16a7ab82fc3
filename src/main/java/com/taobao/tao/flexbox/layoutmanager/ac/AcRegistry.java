package com.taobao.tao.flexbox.layoutmanager.ac;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules that page handlers call by name ("$name.method"): classes with public static
 * methods that take an EngineHost.DispatchEvent.
 */
public class AcRegistry {
    private static final Map<String, Class> types = new HashMap<String, Class>();

    public static synchronized void registerType(String name, Class cls) {
        types.put(name, cls);
    }

    public static synchronized Class getType(String name) {
        Class cls = types.get(name);
        if (cls == null && name != null && !name.startsWith("$")) {
            cls = types.get("$" + name);
        }
        return cls;
    }

    /** Modules are process-wide, so an engine leaves nothing here to drop. */
    public static void unregister(RenderManager engine) {
    }
}
