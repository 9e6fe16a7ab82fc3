/*
 * Sends a batch of file paths as ImageUploadRequest tasks and collects the resulting file URLs.
 * upload first cancels any earlier batch, then records each new task in pendingTasks and passes
 * it, this object and a main-looper Handler to the object returned by n.bMc(). onSuccess ignores
 * requests outside the current batch and reports the full URL list once there are as many URLs as
 * tasks. Failures and progress go straight to the UploadListener.
 */
package com.taobao.tixel.magicwand.business.edit.music.upload;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tixel.magicwand.business.select.speech.upload.UploadTask2;
import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.i;
import com.brinoro.core.k;
import com.brinoro.core.l;
import com.brinoro.core.n;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicUploader implements d {
    private final UploadListener listener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write list, so the loop in cancelAll walks a snapshot that later changes cannot
     * disturb.
     */
    private List<UploadTask2> pendingTasks = new CopyOnWriteArrayList<>();
    private List<String> uploadedUrls = new ArrayList<>();

    public MusicUploader(UploadListener listener) {
        this.listener = listener;
    }

    public void cancelAll() {
        for (UploadTask2 task : pendingTasks) {
            n.bMc().b(task);
        }
        pendingTasks.clear();
        // A new list is made rather than calling clear(), so a list already passed to
        // onUploadSuccess keeps its contents.
        uploadedUrls = new ArrayList<>();
    }

    public void upload(List<String> path) {
        // Starting a new batch drops the old one, so late results from it fail the contains check
        // in onSuccess.
        cancelAll();
        i uploader = n.bMc();
        // An empty path list leaves pendingTasks empty, and no success is ever reported.
        for (String p : path) {
            ImageUploadRequest task = new ImageUploadRequest(p);
            pendingTasks.add(task);
            uploader.a(task, this, mHandler);
        }
    }

    @Override
    public void onWait(k uploadRequest) {

    }

    @Override
    public void onStart(k uploadRequest) {

    }

    @Override
    public void onPause(k uploadRequest) {

    }

    @Override
    public void onResume(k uploadRequest) {

    }

    @Override
    public void onSuccess(k uploadRequest, e uploadResult) {
        if (!pendingTasks.contains(uploadRequest)) {
            return;
        }
        // URLs are kept in the order the uploads finish, not the order of the paths; with three
        // paths, for example, the list is reported when the third success arrives.
        uploadedUrls.add(uploadResult.getFileUrl());
        // report only once every started task has finished
        if (pendingTasks.size() == uploadedUrls.size()) {
            listener.onUploadSuccess(uploadedUrls);
        }
    }

    @Override
    public void onFailure(k uploadRequest, l error) {
        // Passes the error's code and info on unchanged.
        listener.onUploadFailure(error.code, error.info);
    }

    @Override
    public void onCancel(k uploadRequest) {
    }

    @Override
    public void onProgress(k uploadRequest, int i) {
        // The value is passed on for each request as it comes and is not combined across the
        // batch.
        listener.onUploadProgress(i);
    }

    public interface UploadListener {
        void onUploadSuccess(List<String> url);

        void onUploadFailure(String errorCode, String errorMsg);

        void onUploadProgress(int progress);
    }
}
