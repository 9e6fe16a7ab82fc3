/*
 * Moves both the start and the end seek position of the owner presenter's edit callback to the
 * given audio clip's start time, start first and then end.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import com.taobao.tixel.pimarvel.model.audio.AudioClip;

final class DataUpdateRunnable implements Runnable {

    final BottomNavPresenter2 owner;
    final AudioClip item;

    DataUpdateRunnable(BottomNavPresenter2 owner, AudioClip item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        BottomNavPresenter2.getEditCallback(owner).seekToStart(this.item.getStartTimeUs());
        BottomNavPresenter2.getEditCallback(owner).seekToEnd(this.item.getStartTimeUs());
    }
}
