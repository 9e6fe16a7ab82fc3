/*
 * Applies one progress fraction on the header view's thread. While the editor is playing, it
 * clears the restart flag, turns the fraction into a player time and updates the progress text,
 * the edit callback and the error view.
 */
package com.taobao.tixel.pibusiness.edit.header;

final class ProgressUpdateRunnable implements Runnable {
    final PlaybackProgressListener progressListener;
    final float v;

    ProgressUpdateRunnable(final PlaybackProgressListener progressListener, final float v) {
        this.progressListener = progressListener;
        this.v = v;
    }

    @Override
    public final void run() {
        // The playing check runs when the post executes, not when the event arrived, so progress
        // posted just before a pause is dropped.
        if (this.progressListener.header.getEditor().isPlaying()) {
            progressListener.header.setNeedRestart(false);
            // For example, v = 0.25 with a duration of 8,000,000 us gives 2,000,000 us.
            this.progressListener.header.getHeaderView()
                    .setPlayProgressText((long) (v * this.progressListener.header.getEditor().player.getDurationUs()),
                                         progressListener.header.getEditor().player.getDurationUs());
            // EditorView2 takes the play progress under the name setVolume (EditPage scrolls the timeline).
            this.progressListener.header.getEditCallback().setVolume(v);
            progressListener.header.updateErrorView((long) (v * this.progressListener.header.getEditor().player.getDurationUs()));
        }
    }
}
