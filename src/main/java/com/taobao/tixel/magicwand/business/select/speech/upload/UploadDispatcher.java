/*
 * Uploads SpeechSource files and turns upload events into SpeechCallback calls. upload wraps the
 * source's filePath in an AacUploadTask and passes it, with this object as listener and a
 * main-looper Handler, to the uploader. It then records both the task and the source under that
 * path. Success and failure remove both entries by path before notifying. Progress looks the
 * source up without removing it. cancelAll hands each recorded task to the uploader's b method and
 * clears the task map.
 */
package com.taobao.tixel.magicwand.business.select.speech.upload;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;
import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.i;
import com.brinoro.core.k;
import com.brinoro.core.l;
import com.brinoro.core.n;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 上传端管理器
 */
public class UploadDispatcher implements d {
    private final SpeechCallback listener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UploadTask2> mTaskMap = new HashMap<>();
    private final Map<String, SpeechSource> pendingBeans = new HashMap<>();

    public UploadDispatcher(SpeechCallback listener) {
        this.listener = listener;
    }

    public void cancelAll() {
        for (UploadTask2 task : mTaskMap.values()) {
            n.bMc().b(task);
        }
        // pendingBeans is not cleared here, so isUploading can stay true until onCancel removes
        // the path.
        mTaskMap.clear();
    }

    /**
     * Matches by SpeechSource.equals, so a source with an empty mediaId or filePath counts as
     * uploading only if it is the very same object.
     */
    public boolean isUploading(SpeechSource bean) {
        final Collection<SpeechSource> values = pendingBeans.values();
        final Set<SpeechSource> set = new HashSet<>(values);
        return set.contains(bean);
    }

    public void upload(SpeechSource bean) {
        final i uploader = n.bMc();
        final UploadTask2 task = new AacUploadTask(bean.filePath);
        uploader.a(task, this, mHandler);
        // Both maps are keyed by filePath, so uploading a second source with the same path
        // replaces the first one's entries.
        pendingBeans.put(bean.filePath, bean);
        mTaskMap.put(bean.filePath, task);
    }

    @Override
    public void onCancel(k request) {
        mTaskMap.remove(request.getFilePath());
        pendingBeans.remove(request.getFilePath());
    }

    @Override
    public void onFailure(k request, l error) {
        // Only AacUploadTask failures are forwarded; any other request leaves its entries in both
        // maps.
        if (request instanceof AacUploadTask) {
            mTaskMap.remove(request.getFilePath());
            SpeechSource source = pendingBeans.remove(request.getFilePath());
            // source is null when no pending entry exists for the path.
            listener.onFailure2(source, error.code, error.info);
        }
    }

    @Override
    public void onPause(k request) {

    }

    @Override
    public void onProgress(k request, int percent) {
        // The source passed on is null when the path has no pending entry.
        listener.onProgress2(pendingBeans.get(request.getFilePath()), percent);
    }

    @Override
    public void onResume(k request) {

    }

    @Override
    public void onStart(k request) {

    }

    @Override
    public void onSuccess(k request, e result) {
        // Any UploadTask2 is accepted here, and its parseObjectKey turns the biz result into the
        // key. For an AacUploadTask, a missing or malformed key becomes an empty string.
        if (request instanceof UploadTask2) {
            UploadTask2 objectKey = (UploadTask2) request;
            mTaskMap.remove(request.getFilePath());
            SpeechSource source = pendingBeans.remove(request.getFilePath());
            listener.onSuccess2(source, objectKey.parseObjectKey(result.getBizResult()));
        }
    }

    @Override
    public void onWait(k request) {

    }

    /**
     * 上传回调
     */
    public interface SpeechCallback {
        /**
         * 上传成功回调
         *
         * @param source    上传数据
         * @param objectKey 文件在服务器上的地址
         */
        void onSuccess2(SpeechSource source, String objectKey);

        void onFailure2(SpeechSource source, String errorCode, String errorMsg);

        void onProgress2(SpeechSource source, int percent);
    }

}
