/*
 * Makes sure the watched file exists, then attaches a new PathObserver to the watcher. Creation
 * errors are printed and ignored, so the observer is set up either way; watching starts only if
 * listeners are already registered.
 */
package com.taobao.tixel.util.storage;

import java.io.File;

class FileCreateTask implements Runnable {
    final FileWatcher watcher;

    FileCreateTask(FileWatcher _this) {
        watcher = _this;
    }

    @Override
    public void run() {
        try {
            File file = new File(watcher.path);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        watcher.observer = watcher.new PathObserver(watcher.path, 2);

        if (watcher.mListeners.size() > 0) {
            watcher.observer.startWatching();
        }
    }
}
