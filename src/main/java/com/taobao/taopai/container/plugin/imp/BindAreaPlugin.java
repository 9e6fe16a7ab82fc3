package com.taobao.taopai.container.plugin.imp;

/**
 * "plugin_bindArea": tells the record page's custom modules where the camera area now lies
 * ({"view", "left", "top", "right", "bottom"}).
 */
public class BindAreaPlugin extends AbstractRecordPlugin {

    @Override
    public String getName() {
        return "plugin_bindArea";
    }

    @Override
    public void excute(Object data, PluginCallback callback) {
        mCustomModuleManager.updateState("record_state_bind_area", data);
        callback.callback(data);
    }
}
