package com.taobao.tixel.magicwand.common.network.speechresult;

import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;

/**
 * Fetches the recognized text of one speech audio: polls the result service with the recognition
 * task's id (outputPath) until the text is ready, and answers with the local file that holds it.
 */
public class SpeechResultTask implements SpeechResultQueryBusiness.SpeechIdentifyResultListener {

    public interface Callback {
        void onSuccess(SpeechSource source, String resultPath);

        void onFailure(SpeechSource source, String errorCode, String errorMsg);
    }

    private final Callback callback;
    private final SpeechResultQueryBusiness business = new SpeechResultQueryBusiness(this);
    private SpeechSource source;

    public SpeechResultTask(Callback callback) {
        this.callback = callback;
    }

    public void start(SpeechSource source) {
        this.source = source;
        IdentifyBean bean = new IdentifyBean()
                .setOriginVideoPath(source.mediaId)
                .setAudioPath(source.filePath)
                .setDuration(source.mDuration);
        bean.mUploadResult = source.audioPath;
        bean.mSubmitResult = source.outputPath;
        business.request(bean);
    }

    public void cancel() {
        business.cancel();
    }

    @Override
    public void onIdentifySuccess(IdentifyBean identifyBean, String jsonResultPath) {
        callback.onSuccess(source, jsonResultPath);
    }

    @Override
    public void onIdentifyFail(IdentifyBean identifyBean, String code, String info) {
        callback.onFailure(source, code, info);
    }
}
