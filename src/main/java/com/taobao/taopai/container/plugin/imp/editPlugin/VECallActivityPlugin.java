/*
 * Turns the video editor hub's "class" message into a page step: opening cover selection, going to
 * the merge page, or finishing. Each step goes through the ActivityCallback given at construction.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import com.taobao.taopai.container.edit.BaseEditorContainerV2;
import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

/**
 * "plugin_video_callactivity": the video editor's hub asks the page to go on
 * ({"class": "activity_selectcover" | "activity_mearge" | "activity_finish"}).
 */
public class VECallActivityPlugin implements IPlugin {

    private final BaseEditorContainerV2.ActivityCallback mCallback;

    public VECallActivityPlugin(BaseEditorContainerV2.ActivityCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public String getName() {
        return "plugin_video_callactivity";
    }

    @Override
    public void excute(Object msg, PluginCallback callback) {
        // With no Map or no ActivityCallback, nothing happens and the plugin callback is not
        // called.
        if (!(msg instanceof Map) || mCallback == null) {
            return;
        }
        Object target = ((Map<?, ?>) msg).get("class");
        if ("activity_selectcover".equals(target)) {
            mCallback.openSelectCover();
        } else if ("activity_mearge".equals(target)) {
            mCallback.gotoMergeActivity();
        } else if ("activity_finish".equals(target)) {
            mCallback.finish();
        }
        // Any other "class" value, including a missing one, still has the message echoed back
        // unchanged.
        callback.callback(msg);
    }
}
