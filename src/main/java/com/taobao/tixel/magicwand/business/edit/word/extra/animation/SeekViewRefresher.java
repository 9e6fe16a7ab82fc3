/*
 * Wraps a call to the seek view's updateState as a Runnable, so a state refresh can be handed to
 * anything that runs Runnables.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation;

import kotlin.Metadata;

/**
 * Refresher
 */
@Metadata
final class SeekViewRefresher implements Runnable {

    final AnimationSeekView seekView;

    SeekViewRefresher(AnimationSeekView seekView) {
        super();
        this.seekView = seekView;
    }

    @Override
    public final void run() {
        seekView.updateState();
    }

}
