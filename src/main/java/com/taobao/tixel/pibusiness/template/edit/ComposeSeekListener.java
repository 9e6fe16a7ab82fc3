/*
 * Forwards seek-bar positions to the compose view's playback callback: once when a drag starts, on
 * each progress change during the drag, and once when it ends.
 */
package com.taobao.tixel.pibusiness.template.edit;

import android.widget.SeekBar;

class ComposeSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * True only between the start and stop of a touch drag, so progress set from code, as
     * updateProgress does, triggers no seek.
     */
    private boolean isTracking;

    final CutVideoComposeView composeView;

    ComposeSeekListener(CutVideoComposeView composeView) {
        this.composeView = composeView;
        isTracking = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isTracking) {
            composeView.playCallback.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
        composeView.playCallback.seekTo(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        composeView.playCallback.seekTo(seekBar.getProgress());
    }
}
