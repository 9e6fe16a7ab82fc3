/*
 * Turns user drags on the full-screen seek bar into a 0–1 fraction for the control's seekTo. The
 * fromUser check ignores the presenter's own setProgress calls, so they do not loop back as seeks.
 */
package com.taobao.tixel.magicwand.business.fullscreen;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FullScreenView view;

    SeekBarListener(FullScreenView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Example: progress 30 on a bar with max 120 sends 0.25.
            view.control.seekTo(progress * 1.0f / view.seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
