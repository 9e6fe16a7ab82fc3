/*
 * Turns a seek bar's user-driven progress into a fraction of its maximum and passes it to the
 * listener held by the given SliderView.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SliderView sliderView;

    SeekBarListener(SliderView sliderView) {
        this.sliderView = sliderView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags are forwarded, since Android reports progress set from code with
            // fromUser false; for example, progress 30 on a max of 100 reaches the listener as
            // 0.3f.
            this.sliderView.listener.onSeekChanged(seekBar.getProgress() * 1.0f / this.sliderView.seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
