/*
 * Forwards seek bar changes for volume channel 1 of a ChangeTwoVolumeView to its VolumeListener:
 * user drags call updateVolume(1, progress), and releasing the thumb calls commitVolume(1).
 */
package com.taobao.tixel.pibusiness.edit.volume;

import android.widget.SeekBar;

public final class TwoVolumeSecondSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ChangeTwoVolumeView volumeView;

    TwoVolumeSecondSeekListener(ChangeTwoVolumeView volumeView) {
        this.volumeView = volumeView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and is not forwarded.
        if (fromUser) {
            volumeView.getListener().updateVolume(1, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        volumeView.getListener().commitVolume(1);
    }
}
