/*
 * On each seek, clears wasSeekToStart once the target is at least 500,000 µs (0.5 s) before the
 * end, and always schedules an error check at the target time.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import com.alibaba.marvel.java.OnSeekListener;

class HeaderSeekListener implements OnSeekListener {
    final CanvasEditPresenter controller;

    HeaderSeekListener(CanvasEditPresenter controller) {
        this.controller = controller;
    }

    @Override
    public void onSeek(final long timelineUS) {
        if (controller.wasSeekToStart) {
            if (controller.marvelHost.player.getDurationUs() - timelineUS >= 500 * 1000) {
                controller.wasSeekToStart = false;
            }
        }
        controller.scheduleErrorCheck(timelineUS);
    }
}
