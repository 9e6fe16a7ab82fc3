/*
 * Click listener that turns any click into a play request on the plugin view's callback, skipping
 * the call while that callback is null.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import android.view.View;

final class PluginCallbackSafeClickListener implements View.OnClickListener {
    final VideoEditorPluginView pluginView;

    PluginCallbackSafeClickListener(VideoEditorPluginView vEPV) {
        pluginView = vEPV;
    }

    @Override
    public final void onClick(View view) {
        PluginCallback it = pluginView.getMCallback();
        if (it != null) {
            it.onPlayRequested();
        }
    }
}
