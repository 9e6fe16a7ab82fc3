/*
 * Runnable that holds one progress value; when run, it gets the presenter's music view through its
 * listener and sets the indicator to that value.
 */
package com.taobao.tixel.pibusiness.quick.edit.music;

import kotlin.Metadata;

@Metadata
final class MusicProgressUpdater implements Runnable {
    final MusicProgressListener listener;
    final float progress;

    MusicProgressUpdater(MusicProgressListener musicProgressListener, float f) {
        this.listener = musicProgressListener;
        this.progress = f;
    }

    @Override
    public final void run() {
        QuickMusicPresenter.getMusicView(this.listener.host).setIndicatorProgress(this.progress);
    }
}
