/*
 * Starts the Activity's postponed enter transition after a delay; EnterTransitionTask posts this
 * only on API 21 and above.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.sharedelement;

import android.app.Activity;

class StartPostponedTransitionTask implements Runnable {
    final EnterTransitionTask task;

    StartPostponedTransitionTask(EnterTransitionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ((Activity)this.task.context).startPostponedEnterTransition();
    }
}
