/*
 * Internal listener of SegmentSeekBar that passes every event on to the bar's userListener when
 * one is set. On release it first snaps the progress to the nearest segment stop.
 */
package com.taobao.tixel.magicwand.common.view;

import android.widget.SeekBar;

class SegmentSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SegmentSeekBar segmentBar;

    SegmentSeekBarListener(SegmentSeekBar segmentSeekBar) {
        segmentBar = segmentSeekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (segmentBar.userListener != null) {
            segmentBar.userListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (segmentBar.userListener != null) {
            segmentBar.userListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snap the released progress to the nearest segment stop.
        for (int i = 0; i < segmentBar.segmentStops.length - 1; i++) {
            // Released exactly on a stop, so there is nothing to snap.
            if (seekBar.getProgress() == segmentBar.segmentStops[i]) {
                break;
            }
            if (seekBar.getProgress() > segmentBar.segmentStops[i] && seekBar.getProgress() < segmentBar.segmentStops[i + 1]) {
                // Ties go to the lower stop. With stops 0, 33, 66 and 100, a release at 50 is 17
                // from 33 and 16 from 66, so it goes to 66, while 49 goes to 33.
                if (Math.abs(segmentBar.segmentStops[i] - seekBar.getProgress()) > Math.abs(segmentBar.segmentStops[i + 1] - seekBar.getProgress())) {
                    segmentBar.animateToProgress(seekBar.getProgress(), segmentBar.segmentStops[i + 1]);
                } else {
                    segmentBar.animateToProgress(seekBar.getProgress(), segmentBar.segmentStops[i]);
                }
            }
        }
        // The snap animation has only started at this point, so getProgress here still returns the
        // released, unsnapped value.
        if (segmentBar.userListener != null) {
            segmentBar.userListener.onStopTrackingTouch(seekBar);
        }
    }
}
