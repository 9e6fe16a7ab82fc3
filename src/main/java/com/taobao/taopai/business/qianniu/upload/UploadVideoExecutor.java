/*
 * Uploads one local video file and relays the upload's lifecycle to an
 * UploadObservables.UploadCallback. execute stores the params and callback, builds a video
 * UploaderTask from the local path and biz code, and starts it asynchronously with this object as
 * the listener. On success, the media file id is read from the JSON biz result and the file URL is
 * kept in fields before the callback is told. Failure and cancellation both reach the callback as
 * onVideoError.
 */
package com.taobao.taopai.business.qianniu.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.logging.Log;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

public class UploadVideoExecutor implements ITaskListener {

    /**
     * Set by execute and read again in onSuccess, so a second execute call replaces the params
     * that a running upload will report.
     */
    public UploadParams mUploadParams;

    public UploadObservables.UploadCallback mListener;

    /**
     * Filled by onSuccess from the mediaCloudFileId key; it stays unchanged when the biz result
     * does not parse to a map.
     */
    public String mVideoFileId;
    public String mVideoUrl;


    public void execute(UploadParams uploadParams, UploadObservables.UploadCallback listener){
        mUploadParams = uploadParams;
        mListener = listener;
        UploaderTask.Builder uploaderBuilder = UploaderTask.newVideo();
        uploaderBuilder.setFilePath(mUploadParams.mLocalVideoPath);
        uploaderBuilder.setBizType(mUploadParams.mUploadVideoBizCode);
        UploaderTask task = uploaderBuilder.get();

        // The main-looper Handler makes the listener methods below run on the UI thread, so the
        // callback may update views directly.
        UploaderCreator.get().uploadAsync(task, this, new Handler(Looper.getMainLooper()));

    }

    @Override
    public void onStart(IUploaderTask task) {

    }

    @Override
    public void onWait(IUploaderTask task) {

    }

    @Override
    public void onPause(IUploaderTask task) {

    }

    @Override
    public void onResume(IUploaderTask task) {

    }

    @Override
    public void onSuccess(IUploaderTask task, ITaskResult result) {
        Log.v("Upload", "onUploadComplete:video " + mListener);

        // The biz result is parsed as a JSON object whose values are all strings.
        HashMap<String, String> map = JSON.parseObject(result.getBizResult(),
                new TypeReference<HashMap<String, String>>(){});

        if (null != map) {
            mVideoFileId = map.get("mediaCloudFileId");
        }
        mVideoUrl = result.getFileUrl();
        // The file id and URL are stored before this check, so they remain readable from the
        // fields even when no callback was given.
        if (null == mListener) {
            return;
        }
        UploadResultModel model = new UploadResultModel(mVideoFileId, mVideoUrl);
        model.mItemId = mUploadParams.mItemId;
        model.mCoverUrl = mUploadParams.mCoverUrl;
        model.mTitle = mUploadParams.mTitle;
        if (null != mListener) {
            mListener.onVideoUploadCompleted(mVideoFileId, mVideoUrl);
        }
    }

    @Override
    public void onFailure(IUploaderTask task, TaskError error) {
        Log.v("Upload", "onUploadFailed:video " + mListener);
        if (null != mListener) {
            // The TaskError is wrapped in an UploaderTaskException so the callback receives a
            // single Throwable type for errors.
            mListener.onVideoError(new UploaderTaskException(error));
        }
    }

    @Override
    public void onCancel(IUploaderTask task) {
        Log.v("Upload", "onUploadCancelled:video " + mListener);
        if (null != mListener) {
            // Cancellation reaches the callback through the same error method, as a
            // CancellationException.
            mListener.onVideoError(new CancellationException());
        }
    }

    @Override
    public void onProgress(IUploaderTask task, int progress) {
        Log.v("Upload", "onUploading:video " + mListener + ",pro=" + progress);

        if (null != mListener) {
            // The progress value is passed through exactly as the uploader reports it.
            mListener.onVideoProgress(progress);
        }
    }
}
