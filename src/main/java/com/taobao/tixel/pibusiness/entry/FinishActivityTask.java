/*
 * Runnable that finishes the given EntranceActivity when run, skipping the call if the activity is
 * already finishing.
 */
package com.taobao.tixel.pibusiness.entry;

class FinishActivityTask implements Runnable {
    final EntranceActivity activity;

    FinishActivityTask(EntranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 关闭当前 activity
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
