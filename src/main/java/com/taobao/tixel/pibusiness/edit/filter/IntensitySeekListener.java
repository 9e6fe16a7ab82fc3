/*
 * Forwards seek bar progress to FilterClassifyView's callback only when the user moves the bar, so
 * programmatic changes such as resetIntensity do not trigger onIntensityChanged.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import android.widget.SeekBar;

class IntensitySeekListener implements SeekBar.OnSeekBarChangeListener {
    final FilterClassifyView classifyView;
    IntensitySeekListener(FilterClassifyView classifyView) {
        this.classifyView = classifyView;
    }

    @Override
    public void onProgressChanged( SeekBar seekBar, int i, boolean b) {
        if (b) {
            classifyView.callback.onIntensityChanged(i);
        }
    }

    @Override
    public void onStartTrackingTouch( SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch( SeekBar seekBar) {

    }
}
