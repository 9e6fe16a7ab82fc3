/*
 * Calls FileWatcher.refresh while holding the watcher's monitor, excluding other code synchronized
 * on that watcher.
 */
package com.taobao.tixel.util.storage;

class RefreshTask implements Runnable {
    final FileWatcher watcher;

    RefreshTask(FileWatcher _this) {
        watcher = _this;
    }

    @Override
    public void run() {
        synchronized (watcher) {
            watcher.refresh();
        }
    }
}
