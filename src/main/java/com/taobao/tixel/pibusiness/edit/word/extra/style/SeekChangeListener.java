/*
 * Turns user drags on the slider's seek bar into a progress ratio for its SeekListener.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.style;

import android.widget.SeekBar;

class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SliderView panel;

    SeekChangeListener(SliderView sliderView) {
        this.panel = sliderView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, such as setSeekProgress, pass fromUser false and are not reported.
        if (fromUser) {
            // Example: progress 30 on a max of 100 reports 0.3.
            float ratio = seekBar.getProgress() * 1.0f / panel.seekBar.getMax();
            panel.listener.onSeekChanged(ratio);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
