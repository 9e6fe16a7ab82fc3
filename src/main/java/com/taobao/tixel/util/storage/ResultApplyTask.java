/*
 * Applies changes with a force flag taken from the ResultRunnable result, which must be a Boolean
 * for the cast and unboxing.
 */
package com.taobao.tixel.util.storage;

class ResultApplyTask extends FileWatcher.ResultRunnable {
    final FileWatcher watcher;

    ResultApplyTask(FileWatcher _this) {
        watcher = _this;
    }

    @Override
    public void run() {
        watcher.applyChanges((Boolean) getResult());
    }
}
