/*
 * Uploads each IdentifyBean's AAC file and reports progress, success or failure per bean to an
 * IUploadListener. upload starts an async task with this object as listener and records both the
 * task and the bean under the audio path. Callbacks look the bean up by the task's file path and
 * drop both entries when the task finishes, fails or is cancelled. isContainer checks whether a
 * bean is among those still tracked.
 */
package com.taobao.tixel.magicwand.business.select.speech.upload;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 音频上传助手类
 * 回调：进度更新、上传成功/失败
 */
public class UploadAudioHelper implements ITaskListener {
    /**
     * Main-looper handler, passed to uploadAsync with each task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Both maps are keyed by mAudioAacPath, so uploading two beans with the same audio path keeps
     * only the later one.
     */
    private final Map<String, BaseUploadTask> mTaskMap = new HashMap<>();
    private final Map<String, IdentifyBean> mAudioPathBeanMap = new HashMap<>();
    private final IUploadListener mUploadListener;

    public UploadAudioHelper(IUploadListener listener) {
        mUploadListener = listener;
    }

    public void upload(IdentifyBean identifyBean) {

        IUploaderManager uploaderManager = UploaderCreator.get();
        BaseUploadTask audioUploadTask = new AudioUploadTask(identifyBean.mAudioAacPath);
        uploaderManager.uploadAsync(audioUploadTask, this, mHandler);
        // Both maps are filled after the async upload starts.
        mAudioPathBeanMap.put(identifyBean.mAudioAacPath, identifyBean);
        mTaskMap.put(identifyBean.mAudioAacPath, audioUploadTask);
    }

    /**
     * Only the task map is cleared here; bean entries stay until onCancel removes them for each
     * task.
     */
    public void cancelUpload() {
        for (BaseUploadTask uploadTask : mTaskMap.values()) {
            UploaderCreator.get().cancelAsync(uploadTask);
        }
        mTaskMap.clear();
    }

    public boolean isContainer(IdentifyBean identifyBean){

        // Copies the values into a set and matches using IdentifyBean.equals, so a bean with empty
        // paths only matches the same instance.
        return new HashSet<>(mAudioPathBeanMap.values()).contains(identifyBean);
    }

    @Override
    public void onWait(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onStart(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onProgress(IUploaderTask iUploaderTask, int i) {
        // The bean comes from the task's file path and is null if that path is no longer tracked.
        mUploadListener.onUploadProgress(mAudioPathBeanMap.get(iUploaderTask.getFilePath()), i);
    }

    @Override
    public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
        // Success is handled for any BaseUploadTask, and the parsed object key ("" on parse
        // failure) is passed as ossPath.
        if (iUploaderTask instanceof BaseUploadTask) {
            BaseUploadTask uploadTask = (BaseUploadTask) iUploaderTask;
            mTaskMap.remove(iUploaderTask.getFilePath());
            IdentifyBean identifyBean = mAudioPathBeanMap.remove(iUploaderTask.getFilePath());
            mUploadListener.onUploadSuccess(identifyBean, uploadTask.getSuccessInfo(iTaskResult.getBizResult()));
        }
    }

    @Override
    public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
        // Failure is only reported for AudioUploadTask instances; other task types leave their map
        // entries in place.
        if (iUploaderTask instanceof AudioUploadTask) {
            mTaskMap.remove(iUploaderTask.getFilePath());
            IdentifyBean identifyBean = mAudioPathBeanMap.remove(iUploaderTask.getFilePath());
            mUploadListener.onUploadFail(identifyBean, taskError.code, taskError.info);
        }
    }

    @Override
    public void onPause(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onResume(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onCancel(IUploaderTask iUploaderTask) {
        // Cancellation removes both entries without notifying the listener.
        mTaskMap.remove(iUploaderTask.getFilePath());
        mAudioPathBeanMap.remove(iUploaderTask.getFilePath());
    }

    /**
     * 上传接口回调
     */
    public interface IUploadListener {

        /**
         * 进度回调
         */
        void onUploadProgress(IdentifyBean identifyBean, int progress);

        /**
         * 成功回调接口
         */
        void onUploadSuccess(IdentifyBean identifyBean, String ossPath);

        /**
         * 失败回调接口
         */
        void onUploadFail(IdentifyBean identifyBean, String code, String message);
    }

}
