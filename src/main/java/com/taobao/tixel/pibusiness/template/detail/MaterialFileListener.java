/*
 * Handles the outcome of one material file download. The downloader's file flag is cleared, and
 * then a failure goes straight to the callback, while a success path is checked before it is
 * reported.
 */
package com.taobao.tixel.pibusiness.template.detail;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;

class MaterialFileListener implements IMaterialFileListener {
    final TemplateDownloader downloader;
    final TemplateDownloader.FileCallback callback;
    final MaterialDetail detail;

    MaterialFileListener(TemplateDownloader downloader, TemplateDownloader.FileCallback callback, MaterialDetail detail) {
        this.downloader = downloader;
        this.callback = callback;
        this.detail = detail;
    }

    @Override
    public void onFail(String id, String errorCode, String errorMessage) {
        downloader.fileLoading = false;
        callback.onFileError(errorMessage);
    }

    @Override
    public void onSuccess(String id, String path) {
        // Cleared before anything else, so the downloadFile call made by a later retry is not
        // ignored as a duplicate.
        downloader.fileLoading = false;

        if (TemplateDetailUtils.isTemplateDirValid(path)) {
            // Also resets the downloader's re-download counter before calling onFileReady.
            downloader.notifyFileReady(path, callback);
        } else {
            //文件不存在，先把文件夹清除，重新下载
            downloader.runDeleteTask(detail, callback, path);
        }
    }

    @Override
    public void onProgress(String id, int progress) {

    }
}
