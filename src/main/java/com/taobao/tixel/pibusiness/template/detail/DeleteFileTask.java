/*
 * Deletes the given path in the background through FileUtil2 and returns null. TemplateDownloader
 * starts this task and retries the download from its result callback.
 */
package com.taobao.tixel.pibusiness.template.detail;

import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

class DeleteFileTask extends Task<Void> {
    final TemplateDownloader downloader;
    final String filePath;

    DeleteFileTask(TemplateDownloader downloader, String url) {
        this.downloader = downloader;
        // Despite the parameter name, this holds the local path that runDeleteTask passes in for
        // deletion.
        this.filePath = url;
    }

    @Override
    protected Void doInBackground() {
        return deleteFile();
    }

    protected Void deleteFile() {
        FileUtil2.delete(filePath);
        return null;
    }
}
