/*
 * Bridges the single seek bar of a ChangeVolumeView to its VolumeListener, always as channel 0:
 * user drags call updateVolume with the new progress, and releasing the thumb calls commitVolume.
 */
package com.taobao.tixel.pibusiness.edit.volume;

import android.widget.SeekBar;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ChangeVolumeView volumeView;

    VolumeSeekListener(ChangeVolumeView volumeView) {
        this.volumeView = volumeView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes set from code report fromUser false and are not forwarded.
        if (fromUser) {
            volumeView.getListener().updateVolume(0, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        volumeView.getListener().commitVolume(0);
    }
}
