/*
 * Runnable that deletes the file at one stored path through the file utility when it runs.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import com.taobao.tixel.util.file.FileUtils2;

final class PathDeleteTask implements Runnable {
    final String mediaPath;

    PathDeleteTask(String path) {
        this.mediaPath = path;
    }

    @Override
    public final void run() {
        FileUtils2.delete(mediaPath);
    }
}
