package com.taobao.tixel.pibusiness.edit.header;

import com.alibaba.marvel.java.OnCompleteListener;

/**
 * End of playback: flags a restart when stopped within 0.5 s of the end, pauses, then shows the
 * play icon.
 */
final class PlaybackCompleteListener implements OnCompleteListener {
    final EditorHeaderPresenter header;

    PlaybackCompleteListener(final EditorHeaderPresenter header) {
        this.header = header;
    }

    @Override
    public final void onComplete() {
        this.header.getMarvelPlayer(header).player.setAutoStop(-1L);
        // within 0.5 s of the end: restart from the beginning on next play
        if (this.header.getMarvelPlayer(header).player.getDurationUs() - this.header.getTrackOperatorManager(header).getCurrentTimeUs() < 500000L) {
            this.header.setNeedRestart(header, true);
        }

        this.header.getMarvelPlayer(header).player.pause();
        // The icon change is posted to the header view, so it runs on the UI thread.
        this.header.getHeaderView(header).post(new ShowPlayButtonRunnable(this));
    }
}
