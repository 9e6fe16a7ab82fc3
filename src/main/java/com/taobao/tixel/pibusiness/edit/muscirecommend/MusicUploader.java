/*
 * Uploads a batch of local files and reports to one UploadListener. Each file is wrapped as a
 * PngFileMaterial and passed to the object returned by com.brinoro.core.n.bMc(), with this
 * instance as callback and a main-looper Handler. uploadFiles records each request in uploadTasks.
 * onSuccess appends each URL to uploadedUrls and fires onAllUploaded once both lists are the same
 * size. onFailure reports the error and then calls cancelAll, which empties both. Progress is
 * forwarded unchanged, and success, failure and cancel each send a tracking event.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicUploader implements com.brinoro.core.d {
    public interface UploadListener{
        void onUploadProgress(int progress);

        void onAllUploaded(List<String> fileUrls);

        void onUploadFail(String code, String info);
    }
    /**
     * URLs are kept in the order their success callbacks arrive, not in input order. cancelAll
     * assigns a new list rather than clearing this one, so a list already given to onAllUploaded
     * is left intact.
     */
    private List<String> uploadedUrls;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write list: the loop in cancelAll iterates a snapshot, so adds made during that loop
     * do not throw.
     */
    private List<UploadTask2> uploadTasks = new CopyOnWriteArrayList<UploadTask2>();
    private final UploadListener listener;
    public MusicUploader(UploadListener listener) {
        uploadedUrls = new ArrayList<>();
        this.listener = listener;
    }
    public void cancelAll() {
        for (UploadTask2 task: uploadTasks) {
            com.brinoro.core.n.bMc().b(task);
        }
        uploadTasks.clear();
        uploadedUrls = new ArrayList<>();
    }
    /**
     * Each call appends to uploadTasks, so a second call before the first batch finishes raises
     * the count onAllUploaded waits for. An empty list starts nothing, and onAllUploaded is never
     * called. Example: three files give three tasks, and the third success makes 3 == 3.
     */
    public void uploadFiles(List<String> fileList) {
        com.brinoro.core.i uploader = com.brinoro.core.n.bMc();
        for (String file: fileList) {
            PngFileMaterial uploadRequest = new PngFileMaterial(file);
            uploadTasks.add(uploadRequest);
            uploader.a(uploadRequest, this, mHandler);
        }
    }

    @Override
    public void onStart(com.brinoro.core.k uploadRequest) {
    }

    @Override
    public void onProgress(com.brinoro.core.k uploadRequest, int i) {
        listener.onUploadProgress(i);
    }

    @Override
    public void onSuccess(com.brinoro.core.k uploadRequest, com.brinoro.core.e uploadResult) {
        uploadedUrls.add(uploadResult.getFileUrl());
        // Report once every started task has returned its URL
        if(uploadTasks.size() == uploadedUrls.size()) {

            listener.onAllUploaded(uploadedUrls);
        }
        Map<String, String> params = new HashMap<>();
        if (uploadResult != null) {
            params.put("url", uploadResult.getFileUrl());
        }
        TrackUtils.sendHomeExposure("upload_success", params);
    }

    @Override
    public void onFailure(com.brinoro.core.k uploadRequest, com.brinoro.core.l uploadError) {
        // Any single failure is reported at once. The rest of the batch is then cancelled, so
        // onAllUploaded is never reached.
        listener.onUploadFail(uploadError.code, uploadError.info);
        cancelAll();
        Map<String, String> params = new HashMap<>();
        if (uploadError != null) {
            params.put("code", uploadError.code);
            params.put("subcode", uploadError.subcode);
            params.put("info", UrlUtils.encodeUrlParam(uploadError.info));
        }
        TrackUtils.sendHomeExposure("upload_fail", params);
    }

    @Override
    public void onCancel(com.brinoro.core.k uploadRequest) {
        Map<String, String> params = new HashMap<>();
        if (uploadRequest != null) {
            params.put("path", uploadRequest.getFilePath());
        }
        TrackUtils.sendHomeExposure("upload_cancel", params);
    }


    @Override
    public void onPause(com.brinoro.core.k uploadRequest) {

    }

    @Override
    public void onResume(com.brinoro.core.k uploadRequest) {

    }
    @Override
    public void onWait(com.brinoro.core.k uploadRequest) {

    }
}
