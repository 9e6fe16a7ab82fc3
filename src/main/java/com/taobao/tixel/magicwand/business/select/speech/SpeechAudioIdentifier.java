/*
 * Runs speech recognition for extracted audio files as a three-stage pipeline: upload the file,
 * submit a recognition task, then query for the result. This class is the listener for all three
 * helpers. Each success callback stores that stage's result on the IdentifyBean and starts the
 * next stage. Beans in progress are kept in mIdentifyList, so resumeTask can restart each one from
 * the first stage whose result field is still empty. Outcomes reach the caller through
 * IIdentifierResultCallBack, posted via ThreadManager. Failures are tagged with stage 1 for
 * upload, 2 for submit and 3 for query.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.taobao.tixel.magicwand.business.select.speech.query.AudioQueryHelper;
import com.taobao.tixel.magicwand.business.select.speech.submit.AudioSubmitHelper;
import com.taobao.tixel.magicwand.business.select.speech.upload.UploadAudioHelper;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.network.speechidentify.SpeechIdentifyBusiness;
import com.taobao.tixel.magicwand.common.network.speechresult.SpeechResultQueryBusiness;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpeechAudioIdentifier
        implements UploadAudioHelper.IUploadListener,
        SpeechIdentifyBusiness.SpeechIdentifyListener,
        SpeechResultQueryBusiness.SpeechIdentifyResultListener {

    private final IIdentifierResultCallBack mCallback;
    private final UploadAudioHelper mUploadAudioHelper;
    private final AudioSubmitHelper mSubmitHelper;
    private final AudioQueryHelper mQueryHelper;
    private final List<IdentifyBean> mIdentifyList = new ArrayList<>();
    /**
     * Cached result files older than this are identified again.
     */
    private static final long ONE_DAY = TimeUnit.DAYS.toMillis(1);

    public SpeechAudioIdentifier(IIdentifierResultCallBack callBack) {
        mCallback = callBack;
        mUploadAudioHelper = new UploadAudioHelper(this);
        mSubmitHelper = new AudioSubmitHelper(this);
        mQueryHelper = new AudioQueryHelper(this);
    }

    /**
     * Checks run cheapest first. A missing path or file fails at stage 1 immediately. A fresh
     * cached result succeeds without any network call. A bean that any helper reports as already
     * held is ignored, so the same audio is not processed twice.
     */
    public void addTask(IdentifyBean identifyBean) {
        if (TextUtils.isEmpty(identifyBean.mAudioAacPath)) {
            notifyFail(1, identifyBean, "-1", "上传前音频文件路径为空");
            return;
        }
        if (!FileUtil.isFileExist(identifyBean.mAudioAacPath)) {
            notifyFail(1, identifyBean, "-1", "上传前音频文件不存在");
            return;
        }

        //从缓存中获取识别结果
        String resultPath = PathConfig.geSpeechAudioIdentifyPath(IdentifyBean.getJsonFileName(identifyBean.mAudioAacPath));
        if (FileUtil.isFileExist(resultPath) && !isCacheFileOverdue(resultPath)) {
            notifySucc(identifyBean, resultPath);
            return;
        }

        if (mUploadAudioHelper.isContainer(identifyBean)
                || mSubmitHelper.isContainer(identifyBean)
                || mQueryHelper.isContain(identifyBean)) {
            return;
        }

        mUploadAudioHelper.upload(identifyBean);
        // The bean stays listed until the query stage succeeds or fails. Upload and submit
        // failures leave it in the list, so resumeTask retries it.
        mIdentifyList.add(identifyBean);
    }

    /**
     * Chooses a restart point for each bean from its filled fields. With no upload key, it uploads
     * again. With no task id, it submits again. With no recognition result, it queries again.
     */
    public void resumeTask() {
        for (IdentifyBean bean : mIdentifyList) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.isEmpty(bean.mUploadResult)) {
                mUploadAudioHelper.upload(bean);
                continue;
            }

            if (TextUtils.isEmpty(bean.mSubmitResult)) {
                mSubmitHelper.requestSubmitInfo(bean);
                continue;
            }

            if (TextUtils.isEmpty(bean.mIdentifyResult)) {
                mQueryHelper.requestIdentifyInfo(bean);
            }
        }
    }

    /**
     * Cancels all three helpers but keeps mIdentifyList, so resumeTask can pick the beans up
     * again.
     */
    public void cancelAllTask() {
        mUploadAudioHelper.cancelUpload();
        mSubmitHelper.cancel();
        mQueryHelper.cancel();
    }

    @Override
    public void onUploadSuccess(IdentifyBean bean, String objectKey) {
        if (bean == null) {
            return;
        }
        // Storing the object key marks the upload as done, so resumeTask skips that stage for this
        // bean.
        bean.mUploadResult = objectKey;
        mSubmitHelper.requestSubmitInfo(bean);

    }

    @Override
    public void onUploadFail(IdentifyBean bean, String code, String msg) {
        notifyFail(1, bean, code, msg);
    }

    @Override
    public void onUploadProgress(IdentifyBean bean, int progress) {

    }

    @Override
    public void onSubmitIdentifySuccess(IdentifyBean bean, String taskId) {
        // Storing the task id marks the submission as done before the query starts, so a resume
        // goes straight to the query.
        bean.mSubmitResult = taskId;
        mQueryHelper.requestIdentifyInfo(bean);
    }

    @Override
    public void onSubmitIdentifyFail(IdentifyBean bean, String code, String msg) {
        notifyFail(2, bean, code, msg);
    }

    @Override
    public void onIdentifyFail(IdentifyBean bean, String code, String msg) {
        // Only query-stage outcomes remove the bean from the tracking list.
        mIdentifyList.remove(bean);
        notifyFail(3, bean, code, msg);
    }

    @Override
    public void onIdentifySuccess(IdentifyBean bean, String resultPath) {
        mIdentifyList.remove(bean);
        notifySucc(bean, resultPath);
    }

    private boolean isCacheFileOverdue(String path) {
        File file = new File(path);
        // A file last modified more than 24 hours (86,400,000 ms) ago counts as stale.
        return System.currentTimeMillis() - file.lastModified() > ONE_DAY;
    }

    private void notifySucc(IdentifyBean identifyBean, String resultPath) {
        ThreadManager.post(2, () -> mCallback.onIdentifySuccess(identifyBean, resultPath));
    }

    /**
     * Reports the original video path rather than the bean itself, along with stage 1, 2 or 3 for
     * upload, submit or query.
     */
    private void notifyFail(int stage, IdentifyBean identifyBean, String code, String msg) {
        ThreadManager.post(2, () -> mCallback.onIdentifyFail(stage, identifyBean.mOriginVideoPath, code, msg));
    }

    public interface IIdentifierResultCallBack {
        public void onIdentifyFail(int stage, String videoPath, String code, String msg);

        public void onIdentifySuccess(IdentifyBean identifyBean, String resultPath);
    }
}
