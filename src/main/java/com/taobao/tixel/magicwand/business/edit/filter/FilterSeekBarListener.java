/*
 * Passes each SeekBar progress step straight to the FilterClassifyView's listener, read from the
 * view on every change.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.widget.SeekBar;

/**
 * Forwards the user's intensity drags (0 to 100) to the view's listener; programmatic changes are
 * ignored.
 */
class FilterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FilterClassifyView classifyView;

    FilterSeekBarListener(FilterClassifyView classifyView) {
        this.classifyView = classifyView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code arrive with fromUser false, so setting the bar never echoes back
        // as a new intensity.
        if (fromUser) {
            classifyView.listener.onIntensityChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
