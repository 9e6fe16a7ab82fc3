/*
 * Routes video-editor tool commands from a Map message to the EditorModuleManagerV2 given at
 * construction. The "action" key picks show, commit, rollback or close for the named module, and
 * the message is then echoed back.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import com.taobao.taopai.container.edit.module.EditorModuleManagerV2;
import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

/**
 * "plugin_video_editor_module": opens, settles and closes the video editor's tools
 * ({"action": "showCustomModule" | "commit" | "rollback" | "closeCustomModule", "module_name"}).
 */
public class VEModulePlugin implements IPlugin {

    private final EditorModuleManagerV2 mModuleManager;

    public VEModulePlugin(EditorModuleManagerV2 moduleManager) {
        this.mModuleManager = moduleManager;
    }

    @Override
    public String getName() {
        return "plugin_video_editor_module";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void excute(Object msg, PluginCallback callback) {
        // The message must be a Map; any other type throws ClassCastException here, before the
        // callback runs.
        Map<String, Object> params = (Map<String, Object>) msg;
        String action = (String) params.get("action");
        String moduleName = (String) params.get("module_name");
        // The module name is passed on as given, null included; an unknown action only echoes the
        // message.
        if ("showCustomModule".equals(action)) {
            mModuleManager.showModule(moduleName);
        } else if ("commit".equals(action)) {
            mModuleManager.commit(moduleName);
        } else if ("rollback".equals(action)) {
            mModuleManager.rollback(moduleName);
        } else if ("closeCustomModule".equals(action)) {
            mModuleManager.closeModule(moduleName);
        }
        callback.callback(msg);
    }
}
