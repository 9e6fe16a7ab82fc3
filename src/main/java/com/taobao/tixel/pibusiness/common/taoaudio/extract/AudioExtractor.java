/*
 * Extracts mono 16 kHz audio from a media file into an .aac file in the extra-audio directory,
 * reusing earlier results when enough matching files already exist. extract builds a parameter
 * with segmentation off and runs extractOrReuse on a background Task. That step either posts the
 * cached list to the callback through ThreadManager, or starts ToolBox.separateAudio, whose
 * NativeExtractCallback lists the files again once the run ends. File names start with a hash of
 * the input path and, when both are set, the start and end times, so the same inputs map to the
 * same cache entries.
 */
package com.taobao.tixel.pibusiness.common.taoaudio.extract;

import com.alibaba.marvel.toolbox.SeparateParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pifoundation.util.thread.task.Task;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioExtractor {

    private SeparateParam buildSeparateParam(AudioExtractParam param, String path) {
        SeparateParam mSeparateParam = new SeparateParam(param.inputPath);
        mSeparateParam.output = path;
        mSeparateParam.sampleRate = 16000;
        mSeparateParam.channelCount = 1;
        // With needSeg false the limit is Long.MAX_VALUE ms, and TimeUnit saturates the conversion
        // at Long.MAX_VALUE µs instead of overflowing.
        mSeparateParam.limitDurationUs = TimeUnit.MILLISECONDS.toMicros(param.getLimitDuration());

        mSeparateParam.startTimeUs = param.mStartTimeUs;
        // endTimeUs receives the span length, not the end: start 2000000 and end 5000000 give
        // 3000000.
        mSeparateParam.endTimeUs = param.mEndTimeUs - param.mStartTimeUs;
        return mSeparateParam;
    }

    private String buildOutputPath(AudioExtractParam param) {
        return PathUtil.getExtraAudioDir() + cacheKey(param) + ".aac";
    }

    private void extractInBackground(AudioExtractParam param, ExtractCallback callback) {
        Task.fromRunnable(() -> extractOrReuse(param, callback)).start();
    }

    private static void notifySuccess(ExtractCallback callback, AudioExtractParam param, List all) {
        callback.onSuccess(param, all);
    }

    private static boolean matchesSegment(AudioExtractParam param, File file) {
        String key = cacheKey(param);
        String name = file.getName();
        // The character after the key must not be a digit, so key "12" does not pick up "123.aac",
        // which belongs to key "123".
        return name.startsWith(key) && (name.length() == key.length() || !Character.isDigit(name.charAt(key.length())));
    }

    static List<File> listCachedFiles(AudioExtractParam param) {
        if (FileUtil2.isFileExist(PathUtil.getExtraAudioDir())) {
            List<File> all = FileUtil2.listFiles(new File(PathUtil.getExtraAudioDir()), file -> matchesSegment(param, file), false);
            Collections.sort(all, (file, file1) -> compareByName(file, file1));
            return all;
        }
        return Collections.emptyList();
    }

    private void separateAudio(AudioExtractParam param, ExtractCallback callback) {
        ToolBox.separateAudio(buildSeparateParam(param, buildOutputPath(param)), new NativeExtractCallback(this, param, callback));
    }

    private static String cacheKey(AudioExtractParam param) {
        String cacheKey;
        // Both times must be non-negative to be included; otherwise only the path is hashed. The
        // hash is decimal text and can start with a minus sign.
        if (param.mStartTimeUs >= 0 && param.mEndTimeUs >= 0) {
            cacheKey = param.inputPath + param.mStartTimeUs + param.mEndTimeUs;
        } else {
            cacheKey = param.inputPath;
        }
        return String.valueOf(cacheKey.hashCode());
    }

    private void extractOrReuse(AudioExtractParam param, ExtractCallback callback) {
        List<File> all = listCachedFiles(param);

        // Only getSegCount() files are needed, which is one when needSeg is false, so any existing
        // match counts as a full cache hit.
        if (all.size() >= param.getSegCount()) {
            ThreadManager.postOnce(2, () -> notifySuccess(callback, param, all));
        } else {
            separateAudio(param, callback);
        }
    }

    private AudioExtractParam createParam(String inputPath, long startTimeUs, long endTimeUs) {
        AudioExtractParam param = new AudioExtractParam();
        param.needSeg = false;
        param.inputPath = inputPath;
        param.mStartTimeUs = startTimeUs;
        param.mEndTimeUs = endTimeUs;
        return param;
    }

    private static int compareByName(File lhs, File rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }

    public void extract(String inputPath, long startTimeUs, long endTimeUs, ExtractCallback callback) {
        TLog.loge("deepediting", "MarvelAudioExtractor", "start extract audio");

        AudioExtractParam param = createParam(inputPath, startTimeUs, endTimeUs);
        final AudioExtractor mExtractor = new AudioExtractor();
        mExtractor.extractInBackground(param, callback);
    }
}
