// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex;

import android.app.Application;
import android.util.Log;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registry of the native modules and components pages may use. */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new ConcurrentHashMap<>();
    private static volatile boolean initialized;

    /**
     * This stub only stores the application and sets the flag, whereas Weex's initialize also
     * starts its runtime.
     */
    public static void initialize(Application application) {
        WXEnvironment.sApplication = application;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(name, moduleClass, false);
    }

    /**
     * This stub ignores global, which in Weex makes one module instance shared by all pages, and
     * it throws on a null class where Weex returns false.
     */
    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        MODULES.put(name, moduleClass);
        Log.d("WXSDKEngine", "module " + name + " -> " + moduleClass.getName());
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type or class is null");
        }
        COMPONENTS.put(type, componentClass);
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return MODULES.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return COMPONENTS.get(type);
    }

    /** Makes the named module for a page, as the runtime does when a page first calls it. */
    public static WXModule createModule(String name, WXSDKInstance instance) {
        Class<? extends WXModule> clazz = MODULES.get(name);
        if (clazz == null) {
            return null;
        }
        try {
            WXModule module = clazz.newInstance();
            module.mWXSDKInstance = instance;
            if (instance != null) {
                instance.addModule(module);
            }
            return module;
        } catch (Exception e) {
            Log.e("WXSDKEngine", "cannot create module " + name, e);
            return null;
        }
    }
}
