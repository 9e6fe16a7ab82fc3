/*
 * Executing this plugin ignores the message and the callback and asks the activity callback to
 * merge. With a null callback it does nothing.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import com.taobao.taopai.business.image.edit.ImageMultipleEditActivityRefactor;
import com.taobao.taopai.container.plugin.IPlugin;

/**
 * 合成
 */
public class IEMergePlugin implements IPlugin {
    public ImageMultipleEditActivityRefactor.ActivityCallback mActivityCallback;
    public IEMergePlugin(ImageMultipleEditActivityRefactor.ActivityCallback mActivityCallback) {
        this.mActivityCallback = mActivityCallback;
    }

    @Override
    public String getName() {
        return "plugin_image_merge";
    }

    @Override
    public void excute(Object msg, PluginCallback pluginCallback) {
        if(mActivityCallback != null){
            mActivityCallback.mearge();
        }
    }
}
