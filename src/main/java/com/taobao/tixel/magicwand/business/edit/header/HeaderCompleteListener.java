/*
 * Completion callback that marks playback stopped and resets the play icon on the view's thread,
 * and sets wasSeekToStart when the cursor stopped within half a second of the end.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import com.alibaba.marvel.java.OnCompleteListener;
import com.taobao.tixel.magicwand.R;

/**
 * 播放结束
 */
class HeaderCompleteListener implements OnCompleteListener {
    final CanvasEditPresenter controller;

    HeaderCompleteListener(CanvasEditPresenter controller) {
        this.controller = controller;
    }

    private void onPlaybackCompleted() {
        controller.isPlaying = false;
        controller.previewView.setPlayBtnRes(R.drawable.ic_editor_play);
        // 500 * 1000 microseconds is 0.5 s: with a 10,000,000 µs duration and the cursor at
        // 9,700,000, the gap of 300,000 sets the flag.
        if (controller.marvelHost.player.getDurationUs() - controller.trackOperator.getCursorTimeUs() < 500 * 1000) {
            controller.wasSeekToStart = true;
        }
    }

    @Override
    public void onComplete() {
        controller.previewView.post(() -> onPlaybackCompleted());
        controller.marvelHost.player.setAutoStop(-1);
    }
}
