/*
 * Loops playback in the video editor plugin: when the Marvel player reports completion, it seeks
 * the presenter's player back to time zero with the SeekGoing flag and then starts the given
 * QPMarvelView again.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnCompleteListener;
import com.taobao.tixel.pibusiness.marvel.QPMarvelView;

public final class CompleteListener implements OnCompleteListener {
    final QPMarvelView view;
    final VideoEditorPluginPresenter plugin;

    CompleteListener(QPMarvelView qMV, VideoEditorPluginPresenter vEPP) {
        this.view = qMV;
        this.plugin = vEPP;
    }

    @Override
    public void onComplete() {
        // Restart playback from the beginning
        this.plugin.getBaseEnv().getMarvel().player.seekTo(0L, Const.SeekFlag.SeekGoing);
        this.view.start();
    }
}
