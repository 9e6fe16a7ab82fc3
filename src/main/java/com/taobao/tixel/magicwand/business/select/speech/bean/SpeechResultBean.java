/*
 * Holds the outcome of a speech extraction task: the video path, its duration in milliseconds and
 * a list of recognition paths. It derives the length of each audio segment by handing that
 * duration to an AudioExtractParam.
 */
package com.taobao.tixel.magicwand.business.select.speech.bean;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.business.select.speech.extract.AudioExtractParam;

import java.io.Serializable;
import java.util.List;

/**
 * 语音提取任务结果
 */
@Keep
public class SpeechResultBean implements Serializable {
    private String videoPath;
    private long durationMs;
    private List<String> identifyPathList;
    private AudioExtractParam mAudioParam;

    public SpeechResultBean(final String videoPath, final long durationMs, final List<String> identifyPathList) {
        this.videoPath = videoPath;
        this.durationMs = durationMs;
        this.identifyPathList = identifyPathList;

        // needSeg keeps its default of true, so each getAudioSegDurationMs call recomputes the
        // length. For example, 130000 ms gives 65000 ms per segment and 150000 ms gives 60000 ms.
        mAudioParam = new AudioExtractParam();
        mAudioParam.duration = durationMs;
    }

    public long getAudioSegDurationMs() {
        return mAudioParam.getLimitDuration();
    }

    public long getDurationMs() {
        return durationMs;
    }

    public List<String> getIdentifyPathList() {
        return identifyPathList;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
