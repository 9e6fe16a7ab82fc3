/*
 * Passes SeekBar events from a SegmentSeekBar on to its optional changeListener. On release, it
 * animates progress to whichever of the two surrounding progressStops is nearer.
 */
package com.taobao.tixel.piuikit.widget;

import android.widget.SeekBar;

class SegmentSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SegmentSeekBar seekBar;

    SegmentSeekBarChangeListener(SegmentSeekBar segmentSeekBar) {
        super();
        this.seekBar = segmentSeekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.seekBar.changeListener != null) {
            this.seekBar.changeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.seekBar.changeListener != null) {
            this.seekBar.changeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int i;
        // 松手时吸附到最近的分段点
        for (i = 0; i < this.seekBar.progressStops.length - 1 && seekBar.getProgress() != this.seekBar.progressStops[i]; i++) {
            if (seekBar.getProgress() > this.seekBar.progressStops[i] && seekBar.getProgress() < this.seekBar.progressStops[i + 1]) {
                if (Math.abs(this.seekBar.progressStops[i] - seekBar.getProgress()) >
                        Math.abs(this.seekBar.progressStops[i + 1] - seekBar.getProgress())) {
                    this.seekBar.animateProgress(seekBar.getProgress(), this.seekBar.progressStops[i + 1]);
                } else {
                    this.seekBar.animateProgress(seekBar.getProgress(), this.seekBar.progressStops[i]);
                }
            }
        }
        // The listener is called after the snap animation has been started.
        if (this.seekBar.changeListener != null) {
            this.seekBar.changeListener.onStopTrackingTouch(seekBar);
        }
    }
}
