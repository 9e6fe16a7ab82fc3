/*
 * Extracts a zip into a temporary directory, then renames that directory to the final path. It
 * reports success or failure to the listener on whichever thread runs the task.
 */
package com.taobao.android.librace.resource;

import java.io.File;
import java.io.IOException;

final class UnZipTask implements Runnable {
    final File zipFile;
    final File targetDir;
    final UnZipManager.UnZipListener listener;
    final String targetPath;

    UnZipTask(File zipFile, File targetDir, String targetPath, UnZipManager.UnZipListener listener) {
        this.zipFile = zipFile;
        this.targetDir = targetDir;
        this.targetPath = targetPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        // An IOException leaves ret null, so it is reported as a failure below.
        File ret = null;
        try {
            ret = UnZipManager.unzip(zipFile, targetDir, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (ret == null || !ret.exists() || !ret.isDirectory()) {
            listener.onUnZipFailure(new UnZipManager.UnZipResult(null, null));
            return;
        }

        // rename dir
        File newDir = new File(targetPath);
        if (newDir.exists()) {
            UnZipManager.deleteRecursive(newDir);
        }
        // If the rename fails, the temporary directory is deleted, so no partial extraction stays
        // behind.
        if (!ret.renameTo(newDir)) {
            UnZipManager.deleteRecursive(ret);
            listener.onUnZipFailure(new UnZipManager.UnZipResult(null, null));
            return;
        }

        // ret still holds the temporary path, because renameTo does not change a File object.
        listener.onUnZipSuccess(new UnZipManager.UnZipResult(zipFile, ret));

    }
}
