/*
 * Forwards seek bar moves made by the user to the adjust view's callback and shows the matching
 * item title as the bar's hint text.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.widget.SeekBar;

@kotlin.Metadata
public final class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final com.taobao.tixel.pibusiness.shoothigh.common.AdjustView view;

    AdjustSeekBarListener(com.taobao.tixel.pibusiness.shoothigh.common.AdjustView adjustView) {
        super();
        this.view = adjustView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only user-driven changes are handled, so setting the progress in code neither triggers
        // onValueChanged nor changes the hint.
        if (z) {
            this.view.getCallback().onValueChanged(i);
            this.view.getSeekBar().setHintText(this.view.getCallback().getItemTitle(i));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
