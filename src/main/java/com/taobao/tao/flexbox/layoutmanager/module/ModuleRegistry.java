/*
 * Process-wide list of module handlers, given a module dispatcher when the class loads; dispatch
 * offers a call to each handler in registration order and stops at the first that accepts it.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import com.taobao.android.layoutmanager.dispatch.ModuleDispatcher;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;

import java.util.ArrayList;
import java.util.List;

public class ModuleRegistry {
    /**
     * Registration order is the order in which dispatch tries handlers.
     */
    private static List<ModuleHandler> handlers = new ArrayList<>();

    static {
        autoModuleFactoryRegister();
    }

    public static void register(ModuleHandler handler) {
        handlers.add(handler);
    }

    public static boolean dispatch(String moduleName, String methodName, DispatchEvent dispatchEvent) {
        for (ModuleHandler handler : handlers) {
            if (handler.handle(moduleName, methodName, dispatchEvent)) {
                return true;
            }
        }
        // Reached when every handler declines, e.g. when the built-in dispatcher is the only one
        // and returns false.
        return false;
    }

    private static void autoModuleFactoryRegister() {
        register(new ModuleDispatcher());
    }
}
