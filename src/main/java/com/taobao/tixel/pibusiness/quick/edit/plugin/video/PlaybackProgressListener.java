/*
 * Relays player progress to the UI: each progress callback that arrives while Marvel is playing is
 * wrapped in a ProgressUpdateTask and posted to the plugin view.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import com.alibaba.marvel.java.OnProgressListener;

final class PlaybackProgressListener implements OnProgressListener {
    final VideoEditorPluginPresenter plugin;

    PlaybackProgressListener(VideoEditorPluginPresenter vEPP) {
        plugin = vEPP;
    }

    @Override
    public final void onProgress(float progress) {
        if (plugin.getMarvel().isPlaying()) {
            plugin.getPluginView().post((Runnable) new ProgressUpdateTask(this, progress));
        }
    }
}
