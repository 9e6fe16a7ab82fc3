/*
 * Carries out record-page module commands sent as a Map. The "action" key chooses between showing
 * a module, with its optional "module_bundle", and closing it. Both go through the
 * CustomModuleManager set by initData.
 */
package com.taobao.taopai.container.plugin.imp;

import android.os.Bundle;

import java.util.Map;

/**
 * "plugin_module": opens and closes the record page's custom modules
 * ({"action": "showCustomModule" | "closeCustomModule", "module_name", "module_bundle"}).
 */
public class ModulePlugin extends AbstractRecordPlugin {

    @Override
    public String getName() {
        return "plugin_module";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void excute(Object data, PluginCallback callback) {
        // Anything but a Map is ignored, and the callback is not called.
        if (!(data instanceof Map)) {
            return;
        }
        Map<String, Object> params = (Map<String, Object>) data;
        String action = (String) params.get("action");
        String moduleName = (String) params.get("module_name");
        if ("showCustomModule".equals(action)) {
            mCustomModuleManager.showModule(moduleName, (Bundle) params.get("module_bundle"));
        } else if ("closeCustomModule".equals(action)) {
            mCustomModuleManager.closeModule(moduleName);
        }
        // Unknown or missing actions still get their data echoed back.
        callback.callback(data);
    }
}
