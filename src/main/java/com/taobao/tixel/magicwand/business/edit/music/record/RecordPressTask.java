/*
 * Runs once the hold delay on RecordButton has passed: it marks the button pressed, starts its
 * grow animation, redraws it and calls its listener with true.
 */
package com.taobao.tixel.magicwand.business.edit.music.record;

class RecordPressTask implements Runnable{
    final RecordButton outer;

    RecordPressTask(RecordButton outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.pressed = true;
        outer.startPressAnimation(true);
        outer.invalidate();
        if (outer.listener != null) {
            outer.listener.onBtnTouchStateChanged(outer.pressed);
        }
    }
}
