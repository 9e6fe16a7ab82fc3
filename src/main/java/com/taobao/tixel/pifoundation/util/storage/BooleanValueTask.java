/*
 * Runnable that passes the deferred value, cast to Boolean, to the watcher's reload; any other
 * value type throws ClassCastException.
 */
package com.taobao.tixel.pifoundation.util.storage;

class BooleanValueTask extends FileWatchCache.DeferredValueTask {
    final FileWatchCache watcher;
    BooleanValueTask(FileWatchCache watcher) {
        super();
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.reload((Boolean) getValue());
    }
}
