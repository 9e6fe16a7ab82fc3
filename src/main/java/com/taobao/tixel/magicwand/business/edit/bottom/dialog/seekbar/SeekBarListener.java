package com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar;

/**
 * Callbacks from the seek bar dialog: onResult receives true for the complete button and false for
 * close, plus progress values and touch start/stop.
 */
public interface SeekBarListener {
    void onResult(boolean result);

    void onProgress(int progress);

    void onStartTrackingTouch();

    void onStopTrackingTouch();
}
