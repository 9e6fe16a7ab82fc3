/*
 * Reacts to the end of playback: resets auto-stop with -1, may flag a restart for the next play,
 * and pauses the player. It then posts to the header view, so the play icon is set on that view's
 * thread.
 */
package com.taobao.tixel.pibusiness.edit.header;

import com.alibaba.marvel.java.OnCompleteListener;

final class PlaybackCompleteListener implements OnCompleteListener {
    final EditorHeaderPresenter header;

    PlaybackCompleteListener(final EditorHeaderPresenter header) {
        this.header = header;
    }

    @Override
    public final void onComplete() {
        this.header.getEditor().player.setAutoStop(-1L);
        // within 0.5 s of the end: restart from the beginning on next play
        if (this.header.getEditor().player.getDurationUs() - this.header.getTrackManager().getDuration() < 500000L) {
            this.header.setNeedRestart(true);
        }

        this.header.getEditor().player.pause();
        this.header.getHeaderView().post(new ShowPlayButtonRunnable(this));
    }
}
