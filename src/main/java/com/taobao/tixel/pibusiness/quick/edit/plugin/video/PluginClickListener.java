/*
 * Click listener that hands every click to the presenter's onNextClick, whichever view was
 * clicked.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import android.view.View;

final class PluginClickListener implements View.OnClickListener {
    final VideoEditorPluginPresenter plugin;

    PluginClickListener(VideoEditorPluginPresenter vEPP) {
        plugin = vEPP;
    }

    @Override
    public final void onClick(View view) {
        plugin.onNextClick();
    }
}
