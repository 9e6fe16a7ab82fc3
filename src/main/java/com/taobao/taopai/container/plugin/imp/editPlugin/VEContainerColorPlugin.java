/*
 * Sets the video editor container's background from an Integer colour message, and always echoes
 * the message back.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.view.View;

import com.taobao.taopai.container.plugin.IPlugin;

/**
 * "plugin_video_container_color": sets the background colour (an Integer) of the video editor's
 * container.
 */
public class VEContainerColorPlugin implements IPlugin {

    private final View mContainer;

    public VEContainerColorPlugin(View container) {
        this.mContainer = container;
    }

    @Override
    public String getName() {
        return "plugin_video_container_color";
    }

    @Override
    public void excute(Object msg, PluginCallback callback) {
        // A non-Integer message or a null container leaves the background unchanged, but the
        // message still reaches the callback.
        if (msg instanceof Integer && mContainer != null) {
            mContainer.setBackgroundColor((Integer) msg);
        }
        callback.callback(msg);
    }
}
