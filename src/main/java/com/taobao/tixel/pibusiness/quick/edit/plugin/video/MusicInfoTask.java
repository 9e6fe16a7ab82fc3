/*
 * Runnable that holds a MusicInfo next to the presenter and, when run, only asks the presenter to
 * show its music dialog.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

final class MusicInfoTask implements Runnable {
    final VideoEditorPluginPresenter plugin;
    final MusicInfo musicInfo;

    MusicInfoTask(VideoEditorPluginPresenter vEPP, MusicInfo mi) {
        plugin = vEPP;
        musicInfo = mi;
    }

    @Override
    public final void run() {
        plugin.showMusicDialog();
    }
}
