/*
 * Click listener that forwards any click to the plugin view's callback as a play request, and does
 * nothing while no callback is set.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import android.view.View;

final class PluginCallbackCheckedClickListener implements View.OnClickListener {
    final VideoEditorPluginView pluginView;

    PluginCallbackCheckedClickListener(VideoEditorPluginView vEPV) {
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
