/*
 * Creates the watched file if it is missing, then gives the watcher a new change observer and
 * starts it only when listeners are already registered.
 */
package com.taobao.tixel.pifoundation.util.storage;

import java.io.File;

class CreateFileTask implements Runnable {
    final FileWatchCache watcher;
    CreateFileTask(FileWatchCache watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        try {
            File file = new File(watcher.filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            // A failure to create the file is only printed; the observer is still built below.
            e.printStackTrace();
        }
        watcher.fileObserver = watcher.new FileChangeObserver(watcher.filePath, 2);
        if (watcher.mListeners.size() > 0) {
            watcher.fileObserver.startWatching();
        }
    }
}
