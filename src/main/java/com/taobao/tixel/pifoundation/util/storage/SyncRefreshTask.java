package com.taobao.tixel.pifoundation.util.storage;

class SyncRefreshTask implements Runnable {
    final FileWatchCache watcher;
    SyncRefreshTask(FileWatchCache watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        // Locks the watcher itself, so refresh excludes other code synchronized on it.
        synchronized (watcher) {
            watcher.refresh();
        }
    }
}
