/*
 * Forwards SeekBar movement on the compose view to its playback listener's seekTo, passing the
 * bar's progress value unchanged.
 */
package com.taobao.tixel.magicwand.business.cut;

import android.widget.SeekBar;

class ComposeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CutVideoComposeView composeView;
    /**
     * True only between touch start and touch stop; onProgressChanged checks this instead of
     * fromUser, so progress changes made while no drag is in progress cause no seek.
     */
    private boolean tracking;

    ComposeSeekListener(CutVideoComposeView composeView) {
        this.composeView = composeView;
        tracking = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (tracking) {
            composeView.playbackListener.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Seeking on touch-down and again on release keeps the player at exactly the positions
        // where the finger lands and lifts.
        composeView.playbackListener.seekTo(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        composeView.playbackListener.seekTo(seekBar.getProgress());
    }
}
