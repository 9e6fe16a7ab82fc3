/*
 * Runnable that passes its path to System.load and logs a debug line only once the load returns
 * without throwing.
 */
package com.taobao.android.sopatch;

import com.taobao.android.sopatch.log.Logger;

/**
 * 通过绝对路径加载so的任务类
 */
final class SoLoadTask implements Runnable {

    final String path;

    SoLoadTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        System.load(path);
        Logger.debug("SoLoader", "system load success", path);
    }
}
