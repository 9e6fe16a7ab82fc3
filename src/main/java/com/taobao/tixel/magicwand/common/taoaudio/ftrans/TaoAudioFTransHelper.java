/*
 * Runs file-based speech recognition and turns its sentences into word clips on an editing
 * timeline. extractAudio extracts audio from a video time range, and the extractor then calls
 * onComplete. A single resulting file goes to startRecognition, which starts recognition on the
 * shared worker on a background thread. Worker callbacks are parsed from JSON and passed to the
 * listener, and tracking events record start, success and failure. applySentences maps sentence
 * times onto the timeline in microseconds, and cleanUp removes the callback from the shared
 * worker.
 */
package com.taobao.tixel.magicwand.common.taoaudio.ftrans;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.word.WordOperation;
import com.taobao.tixel.magicwand.business.select.speech.extract.AudioExtractParam;
import com.taobao.tixel.magicwand.business.select.speech.extract.AudioExtractor;
import com.taobao.tixel.magicwand.business.select.speech.extract.ExtractCallback;
import com.taobao.tixel.magicwand.common.taoaudio.worker.AudioWorkerHolder;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Desc: FTRANS 封装
 */
public class TaoAudioFTransHelper implements ExtractCallback {
    private SentenceResultListener listener;

    /**
     * Empty or null input returns an empty list. A parse error is logged and reported with the raw
     * text, then also yields an empty list.
     */
    private List<FTransResultBean.Sentence> parseSentences(String ftransResult) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "ftransResult:" + ftransResult);
        if (TextUtils.isEmpty(ftransResult)) {
            return Collections.emptyList();
        }
        try {
            FTransResultBean ftransResultBean = JSON.parseObject(ftransResult, FTransResultBean.class);
            if (ftransResultBean != null && ftransResultBean.flash_result != null) {
                return ftransResultBean.flash_result.sentences;
            }
        } catch (Throwable throwable) {
            TLog.loge("deepediting", "TaoAudioFTransHelper", "ftransResult error:" + throwable.getMessage());
            HashMap<String, String> params = new HashMap<>();
            params.put("result", ftransResult);
            TrackUtils.sendPageExposure("common_api", "api", "ftransResult", params);
        }
        return Collections.emptyList();
    }

    private void trackResult(String result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", result);
        TrackUtils.sendPageExposure("common_api", "api", "audio_ftrans_result", params);
    }

    private void startFtrans(String audioPath) {
        AudioWorkerHolder.worker.FTRANS_setup();
        // The callback is set on the process-wide worker, so it stays registered until cleanUp
        // clears it.
        AudioWorkerHolder.worker.FTRANS_cbsetup((text, partial, code) -> onFtransCallback(text, partial, code));
        AudioWorkerHolder.worker.FTRANS_start(audioPath, true);
    }

    private void onFtransCallback(String text, boolean partial, int code) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "ftrans_callBack " + text + " partial " + partial + " , code = " + code);
        // Only callbacks with partial set are forwarded and tracked. Code 0 counts as success.
        if (partial) {
            SentenceResultListener listener = this.listener;
            if(null != listener) {
                listener.onResult(parseSentences(text), code == 0);
            }
        }
        if (partial) {
            trackResult(code == 0 ? "success" : "fail");
        }
    }

    private void fixSentenceOverlap(List<FTransResultBean.Sentence> sentences) {
        //修复识别句子时间重叠问题
        if (sentences.size() > 1) {
            // Works in place and compares against the already adjusted previous sentence. For
            // example, if the previous sentence ends at 1500 and this one begins at 1200, the
            // begin moves to 1500. end_time is never changed.
            for (int i = 1; i < sentences.size(); ++i) {
                FTransResultBean.Sentence cur = sentences.get(i);
                FTransResultBean.Sentence prev = sentences.get(i - 1);
                if (cur.begin_time < prev.end_time) {
                    cur.begin_time = prev.end_time;
                }
            }
        }
    }

    private AudioExtractParam buildExtractParam(String inputVideoPath, long startTime, long endTime) {
        AudioExtractParam audioExtractParam = new AudioExtractParam();
        // needSeg is false. This matches onComplete, which only continues when exactly one file
        // comes back.
        audioExtractParam.needSeg = false;
        audioExtractParam.inputPath = inputVideoPath;
        audioExtractParam.mStartTimeUs = startTime;
        audioExtractParam.mEndTimeUs = endTime;
        return audioExtractParam;
    }

    //FTRANS入口，参数为音频文件绝对路径
    public void startRecognition(String audioPath) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "start ftrans");
        trackResult("start");
        // Setup and start run on a worker thread, so results come back through onFtransCallback
        // and never to this caller.
        ThreadUtils.execute(() -> startFtrans(audioPath));
    }

    public void applySentences(TrackOperatorManager trackOperatorManager, long startTime, float changeRate, List<FTransResultBean.Sentence> sentences, int sourceType) {
        if (sentences == null || sentences.isEmpty()) {
            return;
        }
        fixSentenceOverlap(sentences);
        // Sentence times in milliseconds are scaled by changeRate and then multiplied by 1000 to
        // get microseconds. Because the cast happens first, sub-millisecond precision is dropped.
        // For example, with begin 2000 ms, rate 2.0 and startTime 5,000,000, start is 5,000,000 +
        // 1000 × 1000 = 6,000,000.
        long start = startTime + (long) (sentences.get(0).begin_time / changeRate) * 1000L;
        long endTime = startTime + (long) (sentences.get(sentences.size() - 1).end_time / changeRate) * 1000L;
        // The track end is clamped so it never goes past the timeline length.
        if (endTime > trackOperatorManager.getTimelineScaleUs()) {
            endTime = trackOperatorManager.getTimelineScaleUs();
        }
        WordOperation wordOperation = (WordOperation) trackOperatorManager.getOrCreateTrack(8, start, endTime);
        // Notifications are paused while clips are added in a batch and turned back on after the
        // loop.
        wordOperation.forbidNotify(true);
        for (FTransResultBean.Sentence sentence : sentences) {
            // Blank or whitespace-only sentences add no clip.
            if (TextUtils.isEmpty(sentence.text) || sentence.text.trim().length() == 0) {
                continue;
            }
            long wordStartTime = startTime + (long) (sentence.begin_time / changeRate) * 1000L;
            // The end is built from the scaled duration, not from scaled end_time. This keeps each
            // clip's length equal to the sentence length divided by the rate.
            long wordEndTime = wordStartTime + (long) ((sentence.end_time - sentence.begin_time) / changeRate) * 1000L;
            if (wordEndTime > trackOperatorManager.getTimelineScaleUs()) {
                wordEndTime = trackOperatorManager.getTimelineScaleUs();
            }
            wordOperation.addWordClip(EditorUtils.trimTrailingComma(sentence.text.trim()), wordStartTime, wordEndTime - wordStartTime, sourceType);
        }
        wordOperation.forbidNotify(false);
    }

    @Override
    public void onComplete(AudioExtractParam param, List<File> audioPcmFilePaths) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "extract audio result");
        // A null list, an empty list or several files start nothing, and no callback reaches the
        // listener.
        if (audioPcmFilePaths != null && audioPcmFilePaths.size() == 1) {
            startRecognition(audioPcmFilePaths.get(0).getAbsolutePath());
        }
    }

    @Override
    public void onFail() {
        //ignore
    }

    public void setListener(SentenceResultListener listener) {
        this.listener = listener;
    }

    public void cleanUp() {
        // Clearing the shared worker's callback stops later results from reaching this helper and
        // its listener.
        AudioWorkerHolder.worker.FTRANS_cbsetup(null);
    }

    public void extractAudio(String inputVideoPath, long startTime, long endTime) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "start extract audio");
        AudioExtractor audioExtractor = new AudioExtractor();
        // The extractor reports back through this object's onComplete or onFail.
        audioExtractor.extract(buildExtractParam(inputVideoPath, startTime, endTime), this);
    }
}
