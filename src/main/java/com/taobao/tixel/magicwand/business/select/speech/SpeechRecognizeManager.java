/*
 * Moves each audio source through three asynchronous stages, each run by its own helper: upload,
 * identification request and result fetch. submit rejects a missing file, reuses an output file
 * younger than one day and ignores sources already in a stage; otherwise the source is uploaded
 * and kept in pendingTasks. Each stage's success fills a field on the source and starts the next
 * stage. Failures and completions reach the Listener on thread 2, and resumePending reads those
 * fields to restart each pending source where it stopped.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;
import com.taobao.tixel.magicwand.business.select.speech.identify.IdentifyManager;
import com.taobao.tixel.magicwand.business.select.speech.recognize.RecognizeManager;
import com.taobao.tixel.magicwand.business.select.speech.upload.UploadDispatcher;
import com.taobao.tixel.magicwand.common.network.speechidentify.SpeechIdentifyTask;
import com.taobao.tixel.magicwand.common.network.speechresult.SpeechResultTask;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpeechRecognizeManager implements UploadDispatcher.SpeechCallback {

    private static final long ONE_DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * 已提交处理、尚未得到识别结果的音频
     */
    private final List<SpeechSource> pendingTasks = new ArrayList<>();
    private final UploadDispatcher uploader;
    private final IdentifyManager identifier;
    private final RecognizeManager resultFetcher;
    private final Listener listener2;


    public SpeechRecognizeManager(Listener listener2) {
        this.listener2 = listener2;
        // The dispatcher reports back through this object's onSuccess2, onProgress2 and
        // onFailure2.
        uploader = new UploadDispatcher(this);
        identifier = new IdentifyManager(new SpeechIdentifyTask.Callback() {
            @Override
            public void onSuccess(SpeechSource source, String taskId) {
                onIdentifySuccess(source, taskId);
            }

            @Override
            public void onFailure(SpeechSource source, String errorCode, String errorMsg) {
                onIdentifyFailure(source, errorCode, errorMsg);
            }
        });
        resultFetcher = new RecognizeManager(new SpeechResultTask.Callback() {
            @Override
            public void onSuccess(SpeechSource source, String resultPath) {
                onResultSuccess(source, resultPath);
            }

            @Override
            public void onFailure(SpeechSource source, String errorCode, String errorMsg) {
                onResultFailure(source, errorCode, errorMsg);
            }
        });
    }

    /**
     * The cache check comes before the in-progress checks, so a fresh cached result is reported
     * even while the same source is still being uploaded.
     */
    public void submit(SpeechSource source) {
        String inputPath = source.filePath;

        if (TextUtils.isEmpty(inputPath)) {
            postResult(1, source, "-1", "上传前音频文件路径为空");
            return;
        }
        if (!FileUtils2.isFileExist(inputPath)) {
            postResult(1, source, "-1", "上传前音频文件不存在");
            return;
        }
        // 一天内的识别结果直接复用
        String outputPath = StoragePaths.getSpeechAudioFilePath(SpeechSource.fileNameWithoutExtension(source.filePath));
        if (FileUtils2.isFileExist(outputPath)) {
            if (!isStale(outputPath)) {
                postFinished(source, outputPath);
                return;
            }
        }

        if (uploader.isUploading(source)) {
            return;
        }

        if (identifier.isTracking(source)) {
            return;
        }

        if (resultFetcher.isTracking(source)) {
            return;
        }

        uploader.upload(source);
        // A source enters the list only once its upload starts and leaves it only when result
        // fetching succeeds or fails, so after an upload or identify failure it stays for
        // resumePending.
        pendingTasks.add(source);

    }

    /**
     * 上传成功后，提交识别
     */
    @Override
    public void onSuccess2(SpeechSource source, String url) {
        if (source != null) {
            // A non-empty audioPath is what resumePending takes as a finished upload.
            source.audioPath = url;
            identifier.start(source);
        }
    }

    @Override
    public void onProgress2(SpeechSource source, int progress) {
    }

    @Override
    public void onFailure2(SpeechSource source, String code, String msg) {
        postResult(1, source, code, msg);
    }

    /**
     * 提交识别成功，获取识别结果
     */
    void onIdentifySuccess(SpeechSource source, String key) {
        // The key from identification goes in outputPath, which resumePending takes as a finished
        // identification.
        source.outputPath = key;
        resultFetcher.submit(source);
    }

    void onIdentifyFailure(SpeechSource source, String code, String msg) {
        postResult(2, source, code, msg);
    }

    /**
     * Restarts each source at the first empty field: no audioPath means upload, no outputPath
     * means identify, no sourceName means fetch. A source with all three set is left alone.
     */
    public void resumePending() {
        for (SpeechSource speech : pendingTasks) {
            if (speech != null) {
                if (TextUtils.isEmpty(speech.audioPath)) {
                    uploader.upload(speech);
                } else if (TextUtils.isEmpty(speech.outputPath)) {
                    identifier.start(speech);
                } else if (TextUtils.isEmpty(speech.sourceName)) {
                    resultFetcher.submit(speech);
                }
            }
        }
    }

    /**
     * 识别成功
     */
    void onResultSuccess(SpeechSource source, final String path) {
        pendingTasks.remove(source);
        postFinished(source, path);
    }

    void onResultFailure(SpeechSource source, String code, String msg) {
        pendingTasks.remove(source);
        postResult(3, source, code, msg);
    }


    /**
     * pendingTasks is not cleared here, so resumePending can restart the sources later.
     */
    public void cancel2() {
        uploader.cancelAll();
        identifier.cancel();
        resultFetcher.cancel();
    }


    //--------------------------------------------------------------------------------

    private void postResult(final int errorCode, SpeechSource source, String code, String msg) {
        // Codes used: 1 for the upload stage, including a missing file; 2 for identification; 3
        // for result fetch. Every listener call is posted to thread 2.
        ThreadUtils.post(2, () -> dispatchResult(errorCode, source, code, msg));
    }
    private void dispatchResult(final int errorCode, SpeechSource source, String code, String msg) {
        // A null source is reported with an empty media id.
        this.listener2.onResult(errorCode, source == null ? "" : source.mediaId, code, msg);
    }

    private void postFinished(SpeechSource source, final String path) {
        ThreadUtils.post(2, () -> notifyFinished(source, path));
    }
    private void notifyFinished(SpeechSource source, final String path) {
        this.listener2.onFinished(source, path);
    }

    /**
     * Based on the file's last-modified time: a file written 25 hours ago has a gap above one day
     * in ms, so it is stale.
     */
    private boolean isStale(String path) {
        File file = new File(path);
        long gap = System.currentTimeMillis() - file.lastModified();
        return gap > ONE_DAY;
    }


    public interface Listener {

        void onResult(final int errorCode, String mediaId, String code, String msg);

        /**
         * 单个音频识别完成后回调
         */
        void onFinished(SpeechSource speechSource, final String path);
    }

}
