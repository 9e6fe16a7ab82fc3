/*
 * Early pass that restores hidden shared views' alpha but keeps the remembered-view list for the
 * later pass.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.sharedelement;

class RestoreAlphaTask implements Runnable {
    final EnterTransitionTask task;

    RestoreAlphaTask(EnterTransitionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SharedElementManager.restoreSharedViewAlpha(false);
    }
}
