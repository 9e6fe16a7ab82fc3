/*
 * Runs a change check on a FileWatcher and applies changes without force only when the count is
 * positive and differs from the watcher's lastCount.
 */
package com.taobao.tixel.util.storage;

class ChangeCheckTask implements Runnable {
    final FileWatcher watcher;

    ChangeCheckTask(FileWatcher _this) {
        watcher = _this;
    }

    @Override
    public void run() {
        int changes = watcher.countChanges();
        if (changes > 0 && changes != watcher.lastCount) {
            watcher.applyChanges(false);
        }
    }
}
