/*
 * Runnable that deletes the given file when it runs, so the deletion can be posted to any
 * executor.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import java.io.File;

@kotlin.Metadata
final class FileDeleteTask implements Runnable {
    final File file;

    FileDeleteTask(File file) {
        this.file = file;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.file.delete();
    }
}
