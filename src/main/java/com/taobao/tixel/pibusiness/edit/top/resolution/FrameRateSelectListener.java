/*
 * Reports the frame-rate seek bar's current segment item to a ResolutionCallback on each progress
 * change; the touch-tracking hooks do nothing.
 */
package com.taobao.tixel.pibusiness.edit.top.resolution;

import android.widget.SeekBar;

class FrameRateSelectListener implements SeekBar.OnSeekBarChangeListener
{
    final ResolutionView view;
    final ResolutionView.ResolutionCallback callback;

    FrameRateSelectListener(ResolutionView view, ResolutionView.ResolutionCallback callback)
    {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The item comes from the view's seek bar, not from the progress argument, and the
        // fromUser flag is ignored. A null callback skips reporting.
        if (callback != null) {
            callback.onFrameRateSelected(view.frameRateSeekBar.getCurValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
