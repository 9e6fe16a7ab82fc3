/*
 * Reports audio-recording page events through the inherited ActivityTracker helpers: control hits
 * for user actions, exposures for outcomes, and an "audio_upload" action span. onControlUpload
 * opens the span and onUploadSuccess or onUploadFailure closes it with the same key.
 */
package com.taobao.taopai.lite.tracking;

import com.taobao.taopai.api.publish.PublicationException;
import com.taobao.taopai.business.ut.ActivityTracker;

public class AudioMessagePageTracker extends ActivityTracker {

    /**
     * Shared instance, though the public constructor still allows separate ones.
     */
    public static final AudioMessagePageTracker TRACKER = new AudioMessagePageTracker();

    public AudioMessagePageTracker() {
        // Passes the page name and a fixed identifier to the base tracker.
        super("Page_AudioRecord", "a211fk.13733982");
    }

    /**
     * 回到录音页面重新录制
     */
    public void onControlRetake() {
        sendControl("AudioRecordRetake");
    }

    /**
     * 预览时用户拖拽进度条开始时
     */
    public void onControlSeekStart(int duration) {
        sendControl("PlayerSeekStart");
    }

    /**
     * 预览时用户拖拽进度条结束时
     */
    public void onControlSeekStop(int duration) {
        sendControl("PlayerSeekStop");
    }

    /**
     * 音频录制完成后，播放音频
     */
    public void onControlStartPlaying() {
        sendControl("AudioPlaybackStart");
    }

    /**
     * 开始录音
     */
    public void onControlStartRecording() {
        sendControl("AudioRecordStart");
    }

    /**
     * 暂停音频播放
     */
    public void onControlStopPlaying() {
        sendControl("AudioPlaybackPause");
    }

    /**
     * 指定录制时长停止录制
     *
     * @param duration 录音时长
     */
    public void onControlStopRecording(int duration) {
        // The duration is sent as a decimal string, e.g. 1500 becomes "1500" under duration_ms.
        send(onControlHit("AudioRecordStop")
                .setProperty("duration_ms", duration + ""));
    }

    public void onControlUpload(int duration) {
        send(onControlHit("UploadAudio")
                .setProperty("duration_ms", duration + ""));
        // Begins the span after the upload hit; the key must match the sendActionEnd calls in both
        // upload callbacks.
        sendActionBegin("audio_upload");
    }

    /**
     * 音频录制完成后，播放完音频
     */
    public void onPlaybackCompletion() {
        sendExposure("AudioPlaybackComplete");
    }

    /**
     * 录制录满时长时后触发
     */
    public void onRecorderMaxDurationReached() {
        sendExposure("AudioRecordDurationLimitExceeded");
    }


    public void onUploadFailure(final Throwable throwable) {
        // Both start empty, so any throwable other than PublicationException leaves errorCode as
        // an empty string and only fills the description.
        String error_code = "";
        String error_desc = "";
        if (throwable instanceof PublicationException) {
            // Code and subcode are joined with a slash, e.g. code 3 and subcode 7 give "3/7".
            error_code = ((PublicationException) throwable).code + "/"
                    + ((PublicationException) throwable).subcode;
            error_desc = ((PublicationException) throwable).info;
        } else {
            error_desc = throwable.toString();
        }
        send((onExposure("AudioUploadFailed"))  //语音上传失败
                .setProperty("errorCode", error_code)
                .setProperty("errorDescription", error_desc)
        );
        // After the exposure, the throwable is reported as an error and also closes the upload
        // span.
        sendError(throwable);
        sendActionEnd("audio_upload",throwable);
    }

    public void onUploadSuccess() {
        sendExposure("AudioUploadSucceeded");
        sendActionEnd("audio_upload");
    }

}
