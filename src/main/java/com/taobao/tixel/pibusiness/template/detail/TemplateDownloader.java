/*
 * Wraps a MaterialCenter to fetch a template's material detail and then its resource files,
 * reporting through DetailCallback and FileCallback. detailLoading and fileLoading each allow one
 * request of their kind at a time, and the listeners clear them. A downloaded path that fails the
 * directory check is deleted on a background task and downloaded again, up to three times, before
 * onFileError is sent.
 */
package com.taobao.tixel.pibusiness.template.detail;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materialdetail.MaterialDetailParams;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

public class TemplateDownloader {
    private final MaterialCenter mMaterialCenter = new MaterialCenter();

    boolean detailLoading;
    boolean fileLoading;

    /**
     * retryCount is advanced by MaterialDetailListener. downloadRetries counts re-downloads after
     * an invalid directory. Both go back to 0 on success and after a failure is reported.
     */
    int retryCount = 0;
    private int downloadRetries = 0;

    void clear() {
        mMaterialCenter.clear();
    }

    void fetchDetail(int tid, DetailCallback callback) {
        // A call made while a detail request is in flight is dropped without notifying its
        // callback.
        if (detailLoading) {
            return;
        }
        detailLoading = true;
        MaterialDetailParams params = buildDetailParams(tid);
        // The tid doubles as the request index that the listener passes back to fetchDetail on a
        // retry.
        mMaterialCenter.getMaterialDetail(params, new MaterialDetailListener(this, callback, tid));
    }

    public void downloadFile(MaterialDetail detail, FileCallback callback) {
        if (fileLoading) {
            return;
        }
        fileLoading = true;
        MaterialFileParams params = buildFileParams(detail);

        mMaterialCenter.getMaterialFile(params, new MaterialFileListener(this, callback, detail));
    }

    /**
     * The retry is chained to the deletion task's result callback, so it begins only after the
     * delete has run.
     */
    void runDeleteTask(MaterialDetail detail, FileCallback callback, final String url) {

        Task.builder(new DeleteFileTask(this, url))
            .setResultCallback(
                result -> onDeleteDone(detail, callback, result))
            .build()
            .start();
    }

    private void onDeleteDone(MaterialDetail detail, FileCallback callback, Void aVoid) {
        retryDownload(detail, callback);
    }

    void notifyFileReady(String path, FileCallback callback) {
        downloadRetries = 0;
        callback.onFileReady(path);
    }

    private void retryDownload(MaterialDetail detail, FileCallback callback) {
        ++downloadRetries;
        // Example: the fourth invalid result in a row raises the count to 4, reports the error and
        // resets the count to 0 for the next download.
        if (downloadRetries > 3) {
            callback.onFileError("下载失败");
            downloadRetries = 0;
        } else {
            downloadFile(detail, callback);
        }
    }

    private MaterialFileParams buildFileParams(MaterialDetail detail) {
        return new MaterialFileParams(detail.getMaterialType(), detail.getVersion(), String.valueOf(detail.getTid()), detail.getResourceUrl());
    }

    private MaterialDetailParams buildDetailParams(int tid) {
        MaterialDetailParams params = new MaterialDetailParams("video_plus", tid);
        params.setUseCache(true);//设置是否使用缓存数据
        params.setCacheTime(Long.MAX_VALUE);//设置缓存时间
        return params;
    }

    public interface FileCallback {
        void onFileReady(String path);

        void onFileError(String message);
    }

    interface DetailCallback {
        void onDetailReady(MaterialDetail detail);

        void onDetailError(String message);

    }
}
