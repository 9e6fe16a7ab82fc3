/*
 * start builds an IdentifyBean from a SpeechSource and passes it to a SpeechIdentifyBusiness that
 * reports back to this task. The task then hands its stored source and the outcome to the
 * Callback.
 */
package com.taobao.tixel.magicwand.common.network.speechidentify;

import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;

/**
 * Submits one uploaded speech audio for recognition: the audio's upload key (audioPath) goes to
 * the identify service, which answers with the recognition task's id.
 */
public class SpeechIdentifyTask implements SpeechIdentifyBusiness.SpeechIdentifyListener {

    public interface Callback {
        void onSuccess(SpeechSource source, String taskId);

        void onFailure(SpeechSource source, String errorCode, String errorMsg);
    }

    private final Callback callback;
    private final SpeechIdentifyBusiness business = new SpeechIdentifyBusiness(this);
    /**
     * Overwritten by each start; if start runs again before the first answer, that answer is
     * reported with the newer source.
     */
    private SpeechSource source;

    public SpeechIdentifyTask(Callback callback) {
        this.callback = callback;
    }

    public void start(SpeechSource source) {
        this.source = source;
        IdentifyBean bean = new IdentifyBean()
                .setOriginVideoPath(source.mediaId)
                .setAudioPath(source.filePath)
                .setDuration(source.mDuration);
        // The upload key goes into mUploadResult directly, while setAudioPath gets the local file
        // path.
        bean.mUploadResult = source.audioPath;
        business.request(bean);
    }

    public void cancel() {
        business.cancel();
    }

    @Override
    public void onSubmitIdentifySuccess(IdentifyBean bean, String taskId) {
        // The bean from the answer is not used; the stored source identifies the request.
        callback.onSuccess(source, taskId);
    }

    @Override
    public void onSubmitIdentifyFail(IdentifyBean bean, String errCode, String errMsg) {
        callback.onFailure(source, errCode, errMsg);
    }
}
