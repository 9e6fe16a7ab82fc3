/*
 * Starts playback as soon as Marvel reports the project prepared, then posts a PreparedUpdateTask
 * to the plugin view so the time text and play button are refreshed on the view's thread.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import com.alibaba.marvel.java.OnPrepareListener;
import com.taobao.tixel.pibusiness.marvel.QPMarvelView;

public final class PreparedListener implements OnPrepareListener {
    final QPMarvelView view;
    final VideoEditorPluginPresenter plugin;

    PreparedListener(QPMarvelView qMV, VideoEditorPluginPresenter vEPP) {
        this.view = qMV;
        this.plugin = vEPP;
    }

    @Override
    public void onPrepared() {
        this.view.start();

        this.plugin.getPluginView().post((Runnable) new PreparedUpdateTask(this));
    }
}
