/*
 * Takes playback progress from the marvel listener and posts each value in a MusicProgressUpdater
 * through ThreadManager.postOnce, so onProgress never touches the music view.
 */
package com.taobao.tixel.pibusiness.quick.edit.music;

import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import kotlin.Metadata;

@Metadata
final class MusicProgressListener implements OnProgressListener {
    final QuickMusicPresenter host;

    MusicProgressListener(QuickMusicPresenter quickMusicPresenter) {
        this.host = quickMusicPresenter;
    }

    @Override
    public final void onProgress(float f) {
        ThreadManager.postOnce(2, new MusicProgressUpdater(this, f));
    }
}
