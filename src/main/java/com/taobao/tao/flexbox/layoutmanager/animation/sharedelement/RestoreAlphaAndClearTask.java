/*
 * Late pass that restores hidden shared views' alpha and then empties the static remembered-view
 * list.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.sharedelement;

class RestoreAlphaAndClearTask implements Runnable {
    final EnterTransitionTask task;

    RestoreAlphaAndClearTask(EnterTransitionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SharedElementManager.restoreSharedViewAlpha(true);
    }
}
