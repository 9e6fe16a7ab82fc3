/*
 * Turns an extracted audio file into timed transcript sentences and places them on a word track.
 * Extraction results arrive through onSuccess, which starts a transcription task on a
 * ThreadManager thread using the shared AudioWorkerHolder.worker. The worker's callback is routed
 * to onFTransCallback, which parses the JSON into sentences, hands them to the one registered
 * FTransResultListener and sends a tracking event. Callers then pass the sentences to
 * addSentencesToTrack. cleanUp passes null as the worker callback.
 */
package com.taobao.tixel.pibusiness.common.taoaudio.ftrans;

import com.taobao.tixel.magicwand.common.taoaudio.ftrans.FTransResultBean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.taoaudio.extract.AudioExtractParam;
import com.taobao.tixel.pibusiness.common.taoaudio.extract.ExtractCallback;
import com.taobao.tixel.pibusiness.common.taoaudio.worker.AudioWorkerHolder;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader;
import com.taobao.tixel.pimarvel.model.word.WordModel;
import com.taobao.tixel.pimarvel.track.TrackManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FTransHelper implements ExtractCallback {
    private FTransResultListener resultListener;

    /**
     * Blank input, a bean without flash_result and any parse exception all give an empty list. A
     * parse exception is also logged and reported as a tracking event carrying the raw JSON.
     */
    private List<FTransResultBean.Sentence> parseSentences(String ftransResult) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "ftransResult:" + ftransResult);
        if (TextUtils.isEmpty(ftransResult)) {
            return Collections.emptyList();
        }
        try {
            FTransResultBean bean = JSON.parseObject(ftransResult, FTransResultBean.class);
            if (null != bean && null != bean.flash_result) {
                return bean.flash_result.sentences;
            }
        } catch (Throwable throwable) {
            TLog.loge("deepediting", "TaoAudioFTransHelper", "ftransResult error:" + throwable.getMessage());
            HashMap<String, String> args = new HashMap<>();
            args.put("result", ftransResult);
            TrackUtils.sendPageExposure("common_api", "api", "ftransResult", args);
        }
        return Collections.emptyList();
    }

    /**
     * Sends one exposure event whose action is the given type; this class uses "start", "success"
     * and "fail".
     */
    private void reportEvent(String type) {
        HashMap<String, String> args = new HashMap<>();
        args.put("action", type);
        TrackUtils.sendPageExposure("common_api", "api", "audio_ftrans_result", args);
    }

    /**
     * Moves each sentence's begin_time forward so that it does not start before the previous sentence ends.
     */
    private void clampSentenceTimes(List<FTransResultBean.Sentence> sentences) {
        // Each sentence is compared with the previous sentence's end_time, which this loop never
        // changes. Example: [0–1000] followed by [800–2000] becomes [0–1000] followed by
        // [1000–2000]. Lists of zero or one sentence are left as they are, and the sentence
        // objects are changed in place.
        if (sentences.size() > 1) {
            for (int i = 1; i < sentences.size(); i++) {
                FTransResultBean.Sentence sentence1 = sentences.get(i);
                FTransResultBean.Sentence sentence2 = sentences.get(i - 1);
                if (sentence1.begin_time < sentence2.end_time) {
                    sentence1.begin_time = sentence2.end_time;
                }
            }
        }
    }

    /**
     * The listener gets nothing when existResult is false. When parsing fails, it still gets an
     * empty list, with success set only by code == 0.
     */
    private void onFTransCallback(String ftransResult, boolean existResult, int code) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "ftrans_callBack " + ftransResult + " partial " + existResult + " , code = " + code);
        if (existResult) {
            FTransResultListener listener = resultListener;
            if (listener != null) {
                listener.onResult(parseSentences(ftransResult), code == 0);
            }
        }
        if (existResult) {
            reportEvent(code == 0 ? "success" : "fail");
        }
    }

    public void startFTrans(String videoPath) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "start ftrans");
        reportEvent("start");
        // Only the start event is sent on the calling thread; the worker calls run on a
        // ThreadManager thread.
        ThreadManager.execute(() -> startFTransTask(videoPath));
    }

    private void startFTransTask(String videoPath) {
        // The callback is registered after setup and before FTRANS_start, so the run's results are
        // routed to onFTransCallback.
        AudioWorkerHolder.worker.FTRANS_setup();
        AudioWorkerHolder.worker.FTRANS_cbsetup((s, b, code) -> {
            onFTransCallback(s, b, code);
        });
        AudioWorkerHolder.worker.FTRANS_start(videoPath, true);
    }

    @Override
    public void onSuccess(AudioExtractParam param, List<File> wavFiles) {
        TLog.loge("deepediting", "TaoAudioFTransHelper", "extract audio result");
        // Transcription starts only when extraction produced exactly one file. A null list, no
        // file or several files start nothing, and the listener is never called.
        if (null != wavFiles && wavFiles.size() == 1) {
            startFTrans(wavFiles.get(0).getAbsolutePath());
        }
    }

    @Override
    public void onFail() {

    }


    public void setResultListener(FTransResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Converts each sentence time to timeline time: it is divided by speed, truncated to a whole
     * number, multiplied by 1000 and offset by clipStartTime. Example: begin_time 1501 at speed
     * 2.0 gives 750.5, which truncates to 750, so start is clipStartTime + 750000. A null or empty
     * list returns before any track is created.
     */
    public void addSentencesToTrack(TrackManager trackManager, long clipStartTime, float speed, List<FTransResultBean.Sentence> sentences, int trackId) {
        if (null == sentences || sentences.isEmpty()) {
            return;
        }

        // Clamping first keeps the sentence clips from overlapping, and it changes the caller's
        // list.
        clampSentenceTimes(sentences);
        long wordTrackStartTime = clipStartTime + (long) (sentences.get(0).begin_time / speed) * 1000;
        long wordTrackEndTime = clipStartTime + (long) (sentences.get(sentences.size() - 1).end_time / speed) * 1000;
        // Only the end is capped at the track manager's end time; the start is not.
        if (wordTrackEndTime > trackManager.getEndTime()) {
            wordTrackEndTime = trackManager.getEndTime();
        }

        WordModel wordModel = (WordModel) trackManager.findOrCreateTrack(8, wordTrackStartTime, wordTrackEndTime);
        wordModel.forbidNotify(true);
        // Blank or whitespace-only sentences get no clip, but they still count toward the track
        // start and end computed above.
        for (FTransResultBean.Sentence sentence : sentences) {
            if (TextUtils.isEmpty(sentence.text) || sentence.text.trim().length() == 0)
                continue;
            long start = clipStartTime + (long) (sentence.begin_time / speed) * 1000;
            long end = start + (long) ((sentence.end_time - sentence.begin_time) / speed) * 1000;
            if (end > trackManager.getEndTime()) {
                end = trackManager.getEndTime();
            }
            // The text is trimmed and its trailing punctuation stripped. The clip length is end -
            // start after capping.
            wordModel.addWordClip(TimelineClipLoader.Companion.stripTrailingPunctuation(sentence.text.trim()), start, end - start, trackId);
        }
        wordModel.forbidNotify(false);
    }

    public void cleanUp() {
        AudioWorkerHolder.worker.FTRANS_cbsetup(null);
    }
}
