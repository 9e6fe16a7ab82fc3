/*
 * Runnable that holds a MusicItemBean next to the presenter and, when run, only asks the presenter
 * to show its music dialog.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

final class MusicItemTask implements Runnable {
    final VideoEditorPluginPresenter plugin;
    final MusicItemBean musicBean;

    MusicItemTask(VideoEditorPluginPresenter vEPP, MusicItemBean mib) {
        plugin = vEPP;
        musicBean = mib;
    }

    @Override
    public final void run() {
        plugin.showMusicDialog();
    }
}
