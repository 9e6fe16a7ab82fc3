/*
 * Bridges seek bar events to the view's SeekBarListener. Touch start is forwarded at once, and
 * user-driven changes are reported only when the options allow it. On release the final progress
 * is reported, then the stop callback. For example, with notifyWhileDragging false, a drag from 10
 * to 40 produces onStartTrackingTouch, onProgress(40) and onStopTrackingTouch.
 */
package com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar;

import android.widget.SeekBar;

class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SeekBarView view;

    SeekChangeListener(SeekBarView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The options null check covers changes fired during construction, before SeekBarView
        // assigns its options.
        if (view.options != null && view.options.isNotifyWhileDragging() && fromUser) {
            view.listener.onProgress(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.listener.onStartTrackingTouch();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is always sent on release, even when it was already reported during the drag,
        // so listeners can see the same value twice.
        view.listener.onProgress(seekBar.getProgress());
        view.listener.onStopTrackingTouch();
    }
}
