/*
 * Forwards seek bar moves to the view's PlaybackListener. Progress changes are passed on only
 * while a touch drag is in progress, so setProgress calls made by updateProgress do not trigger
 * seeks. The start and the end of a drag each also send the current position.
 */
package com.taobao.tixel.pibusiness.preview.localvideo;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PreviewVideoView view;
    private boolean tracking;

    SeekBarListener(PreviewVideoView view) {
        this.view = view;
        tracking = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (tracking) {
            view.listener.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        view.listener.seekTo(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        view.listener.seekTo(seekBar.getProgress());
    }
}
