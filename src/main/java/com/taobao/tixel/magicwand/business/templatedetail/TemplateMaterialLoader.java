/*
 * Loads template data through MaterialCenter: loadDetail fetches the detail by tid, and loadFile
 * downloads its resource directory. The result adapters clear the in-flight flags and call back
 * into this class to retry. A file whose directory fails validation is deleted in the background
 * and downloaded again.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materialdetail.MaterialDetailParams;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.tixel.util.thread.task.Task;

public class TemplateMaterialLoader {
    private final MaterialCenter mMaterialCenter = new MaterialCenter();

    /**
     * In-flight guards cleared by the listener adapters; a call made while one is set returns
     * without ever invoking its callback.
     */
    boolean isLoadingFile;
    boolean isLoadingDetail;

    /**
     * Package-private so DetailListenerAdapter can count and reset detail retries. fileRetryCount
     * counts only invalid-directory retries, since request failures are reported without retry.
     */
    int detailRetryCount = 0;
    private int fileRetryCount = 0;

    public interface DownloadCallback {
        void onFileReady(String dir);

        void onError(String message);
    }

    public void loadFile(MaterialDetail materialDetail, DownloadCallback callback) {
        if (isLoadingFile) {
            return;
        }
        isLoadingFile = true;
        MaterialFileParams fileParams = buildFileParams(materialDetail);
        mMaterialCenter.getMaterialFile(fileParams, new FileListenerAdapter(this, callback, materialDetail));
    }

    // Deletes the invalid directory in the background, then retries the download.
    void downloadFile(MaterialDetail materialDetail, DownloadCallback callback, String dir) {
        Task.wrapTask(new DeleteFileTask(this, dir))
                .setCallback(v -> {
                    retryDownload(materialDetail, callback);
                })
                .build()
                .start();
    }

    /**
     * Allows three retries: the fourth invalid directory in a row raises the count to 4, reports a
     * fixed error message and resets the count to 0. notifyFileReady also resets it on success.
     */
    private void retryDownload(MaterialDetail materialDetail, DownloadCallback callback) {
        fileRetryCount++;
        if (fileRetryCount > 3) {
            callback.onError("下载失败");
            fileRetryCount = 0;
        } else {
            loadFile(materialDetail, callback);
        }
    }

    void notifyFileReady(String dir, DownloadCallback callback) {
        fileRetryCount = 0;
        callback.onFileReady(dir);
    }

    private MaterialFileParams buildFileParams(MaterialDetail materialDetail) {
        return new MaterialFileParams(
                materialDetail.getMaterialType(),
                materialDetail.getVersion(),
                String.valueOf(materialDetail.getTid()),
                materialDetail.getResourceUrl()
        );
    }

    interface DetailCallback {
        void onDetailError(String message);

        void onDetailLoaded(MaterialDetail detail);
    }

    /**
     * Cached responses are allowed with a cache time of Long.MAX_VALUE, so a cached detail is
     * never aged out by time.
     */
    private MaterialDetailParams buildDetailParams(int tid) {
        MaterialDetailParams materialDetailParams =
                new MaterialDetailParams("video_plus", tid);
        materialDetailParams.setUseCache(true);
        materialDetailParams.setCacheTime(Long.MAX_VALUE);
        return materialDetailParams;
    }

    void loadDetail(int tid, DetailCallback callback) {
        if (isLoadingDetail) {
            return;
        }
        isLoadingDetail = true;
        MaterialDetailParams materialDetailParams = buildDetailParams(tid);
        mMaterialCenter.getMaterialDetail(materialDetailParams, new DetailListenerAdapter(this, callback, tid));
    }

    void clear() {
        mMaterialCenter.clear();
    }
}
