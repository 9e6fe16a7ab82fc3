/*
 * Deletes a folder on whichever thread runs it, then clears the shared StorageUtils.mDeleting
 * flag.
 */
package com.taobao.taobaoavsdk.spancache.library;

final class DeleteFolderTask implements Runnable {
    final String folder;

    DeleteFolderTask(String path) {
        folder = path;
    }

    @Override
    public void run() {
        StorageUtils.deleteFolder(folder);
        StorageUtils.mDeleting = false;
    }
}
