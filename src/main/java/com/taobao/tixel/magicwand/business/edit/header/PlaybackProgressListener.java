/*
 * Progress callback that, only while the presenter is playing, posts a UI update and schedules an
 * error check at the current time.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import com.alibaba.marvel.java.OnProgressListener;

/**
 * 播放进度
 */
class PlaybackProgressListener implements OnProgressListener {
    final CanvasEditPresenter controller;

    PlaybackProgressListener(CanvasEditPresenter controller) {
        this.controller = controller;
    }


    private void updateProgress(float percent) {
        controller.wasSeekToStart = false;
        controller.editorHost.setVolume(percent);
        // Percent is a fraction of the duration: 0.25 of 8,000,000 µs gives 2,000,000 µs as the
        // current time.
        controller.previewView.setPlayProgressText((long) (percent *
                controller.marvelHost.player.getDurationUs()), controller.marvelHost.player.getDurationUs());
    }

    @Override
    public void onProgress(float percent) {
        if (controller.isPlaying) {
            controller.previewView.post(() -> updateProgress(percent));
            // Runs on the callback's own thread, not inside the posted update.
            controller.scheduleErrorCheck((long) (percent * controller.marvelHost.player.getDurationUs()));
        }
    }
}
