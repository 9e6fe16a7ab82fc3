/*
 * Click listener that forwards any click to the plugin view's callback as a play request; the
 * callback is called without a null check, so it must be set before the view can be clicked.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import android.view.View;

final class PluginCallbackClickListener implements View.OnClickListener {
    final VideoEditorPluginView pluginView;

    PluginCallbackClickListener(VideoEditorPluginView vEPV) {
        pluginView = vEPV;
    }

    @Override
    public final void onClick(View view) {
        pluginView.getMCallback().onPlayRequested();
    }
}
