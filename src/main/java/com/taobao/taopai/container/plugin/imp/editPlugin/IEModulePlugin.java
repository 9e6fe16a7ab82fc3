/*
 * Turns a message map into module manager calls. It reads "action", "module_name" and
 * "module_bundle" and shows or closes a module to match. The original message is then always
 * passed back to the callback.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.os.Bundle;

import com.taobao.taopai.container.image.EditorImageModuleManager;
import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

public class IEModulePlugin implements IPlugin{

    public EditorImageModuleManager mModuleManager;
    public IEModulePlugin(EditorImageModuleManager moduleManager) {
        this.mModuleManager = moduleManager;
    }

    @Override
    public String getName() {
        return "plugin_image_editor_module";
    }

    @Override
    public void excute(Object msg, PluginCallback pluginCallback) {
        Map<String,Object> params = (Map<String, Object>) msg;
        String action = (String) params.get("action");
        String moduleName = (String) params.get("module_name");
        Bundle bundle = (Bundle) params.get("module_bundle");
        // The action must be non-null or this line throws; an unknown action does nothing but
        // still reaches the callback.
        if (action.equals("showCustomModule")) {
            mModuleManager.showModule(moduleName, bundle);
        } else if (action.equals("closeCustomModule")) {
            mModuleManager.closeModule(moduleName);
        } else if (action.equals("closePanelModule")) {
            mModuleManager.closePanelModule(moduleName);
        }else if (action.equals("showOverlayModule")) {
            // Overlay modules always get the current page index under "tp_image_index", and a new
            // bundle is made when none was passed.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("tp_image_index", mModuleManager.getPageCurrentIndex());
            mModuleManager.showOverlayModule(moduleName, bundle);
        }
        // The callback must be non-null.
        pluginCallback.callback(msg);
    }
}
