/*
 * Resets UpdateManager's shared sync counter to zero and sets syncAllowed back to true.
 */
package com.taobao.slide.dispatch;

import com.taobao.slide.hash.SlideLog;

class UnfreezeTask implements Runnable {

    final UpdateManager owner;

    UnfreezeTask(UpdateManager owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        SlideLog.w("UpdateTask", "sync unfreeze isAllow");
        UpdateManager.syncCount.set(0);
        UpdateManager.syncAllowed.set(true);
    }

}
