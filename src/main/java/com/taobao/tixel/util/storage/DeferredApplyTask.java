/*
 * Carries the force flag chosen at construction to FileWatcher.applyChanges when the task runs
 * later.
 */
package com.taobao.tixel.util.storage;

class DeferredApplyTask implements Runnable {
    final boolean force;
    final FileWatcher watcher;

    DeferredApplyTask(FileWatcher _this, boolean _force) {
        watcher = _this;
        force = _force;
    }

    @Override
    public void run() {
        watcher.applyChanges(force);
    }
}
