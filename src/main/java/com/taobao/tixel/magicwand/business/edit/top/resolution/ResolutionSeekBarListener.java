/*
 * Forwards every progress change of the resolution slider to the ResolutionListener as that
 * slider's current segment value.
 */
package com.taobao.tixel.magicwand.business.edit.top.resolution;

import android.widget.SeekBar;

class ResolutionSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ResolutionView resolutionView;
    final ResolutionView.ResolutionListener listener;

    ResolutionSeekBarListener(ResolutionView resolutionView, ResolutionView.ResolutionListener listener) {
        this.resolutionView = resolutionView;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onResolutionChanged(resolutionView.resolutionSeekBar.getCurValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
