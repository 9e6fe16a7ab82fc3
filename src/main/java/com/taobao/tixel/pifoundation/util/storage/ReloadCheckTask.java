/*
 * Reloads the watcher with false only when the file's stamp is positive and differs from the
 * cached stamp.
 */
package com.taobao.tixel.pifoundation.util.storage;

class ReloadCheckTask implements Runnable {
    final FileWatchCache watcher;
    ReloadCheckTask(FileWatchCache watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        int stamp = watcher.readFileStamp();
        if (stamp > 0 && stamp != watcher.fileStamp) {
            watcher.reload(false);
        }
    }
}
