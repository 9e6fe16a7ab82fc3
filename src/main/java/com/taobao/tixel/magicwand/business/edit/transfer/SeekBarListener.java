/*
 * Turns seek bar moves into transition durations in tenths of a second, offset by one so that
 * progress 0 means 0.1 s.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final TransferPanelView panel;

    SeekBarListener(TransferPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // Only user drags refresh the hint; for example, progress 4 shows "0.5s".
        panel.seekBar.setHintText((progress + 1) * 1.0 / 10 + "s");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the duration in tenths once the drag ends, so progress 4 sends 5.
        panel.listener.onDurationSelected(seekBar.getProgress() + 1);
    }
}
