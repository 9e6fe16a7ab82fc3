/*
 * Calls onStart on every module the given UpdateController holds, in list order.
 */
package com.taobao.update;

import com.taobao.update.core.BaseModule;

class LifecycleDispatchTask implements Runnable {
    final UpdateController updater;

    LifecycleDispatchTask(UpdateController updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        for (BaseModule base : updater.modules) {
            base.onStart();
        }
    }
}
