/*
 * Runnable that captures a flag at construction and hands it to the watcher's reload when run.
 */
package com.taobao.tixel.pifoundation.util.storage;

class FlagSetTask implements Runnable {
    final FileWatchCache watcher;
    final boolean flag;
    FlagSetTask(FileWatchCache watcher, boolean flag) {
        this.watcher = watcher;
        this.flag = flag;
    }

    @Override
    public void run() {
        watcher.reload(flag);
    }
}
