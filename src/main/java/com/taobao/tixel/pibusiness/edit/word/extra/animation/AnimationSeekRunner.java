package com.taobao.tixel.pibusiness.edit.word.extra.animation;

/**
 * A Runnable that calls refreshState on its AnimationSeekView, so the refresh can be handed to
 * anything that accepts a Runnable.
 */
final class AnimationSeekRunner implements Runnable {
    final AnimationSeekView seekView;

    AnimationSeekRunner(AnimationSeekView seekView) {
        this.seekView = seekView;
    }

    @Override
    public final void run() {
        seekView.refreshState();
    }
}
