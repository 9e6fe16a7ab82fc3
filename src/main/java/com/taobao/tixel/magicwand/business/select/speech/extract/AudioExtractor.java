/*
 * Turns a video into one or more mono AAC segment files at a 16000 sample rate and reports them
 * through an ExtractCallback. extract runs extractCached on a background Task. That method lists
 * the files in the extra-audio directory whose names start with a key built from the input path,
 * plus the start and end times when both are set. If at least getSegCount such files exist, it
 * posts them straight to the callback; otherwise it starts ToolBox.separateAudio, and
 * NativeExtractCallback reports the result when the native side ends.
 */
package com.taobao.tixel.magicwand.business.select.speech.extract;

import com.alibaba.marvel.toolbox.SeparateParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 音频提取
 */
public class AudioExtractor {
    /**
     * 分割音频
     */
    private void separate(AudioExtractParam extractParam, ExtractCallback callback) {
        // 分割后的存放路径
        String outputPath = buildOutputPath(extractParam);
        // Returns before any file exists; the result comes later through
        // NativeExtractCallback.onEnd, which relists the directory by the same key.
        ToolBox.separateAudio(buildSeparateParam(extractParam, outputPath),
                new NativeExtractCallback(this, extractParam, callback));
    }

    /**
     * @return 分割输出路径名称
     */
    private String buildOutputPath(AudioExtractParam param) {
        // listSegments finds output by the computeKey prefix, so the key must lead this file name.
        return StoragePaths.getExtraAudioDir() + computeKey(param) + ".aac";
    }

    /**
     * @return 分割参数
     */
    private SeparateParam buildSeparateParam(AudioExtractParam param, String outputPath) {
            // 输入、输出视频
        SeparateParam extractParam = new SeparateParam(param.inputPath);
        extractParam.output = outputPath;
            // 单个任务的时长
        extractParam.limitDurationUs = TimeUnit.MILLISECONDS.toMicros(param.getLimitDuration());
            // 采用16000的采样率
        extractParam.sampleRate = 16000;
            // 单通道音频
        extractParam.channelCount = 1;
        // 选取音频片段
        extractParam.startTimeUs = param.mStartTimeUs;
        // Receives the length of the selected span rather than an absolute time: a start of
        // 2000000 and an end of 5000000 give 3000000, and the defaults of -1 and -1 give 0.
        extractParam.endTimeUs = param.mEndTimeUs - param.mStartTimeUs;
        return extractParam;
    }

    /**
     * 获取分割结果
     */
    private static void notifySuccess(ExtractCallback callback, AudioExtractParam param, List<File> outputFileName) {
        callback.onComplete(param, outputFileName);
    }

    private static int compareByName(File firstFile, File secondFile) {
        final String left = firstFile.getName();
        final String right = secondFile.getName();
        return left.compareTo(right);
    }

    /**
     * 生成已分割文件名相关的key值
     *
     * @return 以inputPath哈希值
     */
    private static String computeKey(AudioExtractParam param) {
        // The times join the key only when both are non-negative, so with the -1 defaults the key
        // depends on the input path alone, while different selections of one video get different
        // keys.
        final String firstFileName = param.mStartTimeUs >= 0 && param.mEndTimeUs >= 0 ?
                param.inputPath + param.mStartTimeUs + param.mEndTimeUs : param.inputPath;
        // String.hashCode can be negative, so a key may begin with a minus sign.
        int code = firstFileName.hashCode();
        return String.valueOf(code);
    }

    /**
     * @return 文件名是否以该参数的key开头
     */
    private static boolean matchesSegment(AudioExtractParam extractParam, File candidate) {
        final String key = computeKey(extractParam);
        final String fileName = candidate.getName();
        return fileName.startsWith(key);
    }


    /**
     * 列出已分割的文件
     */
    static List<File> listSegments(AudioExtractParam extractParam) {
        if (FileUtils2.isFileExist(StoragePaths.getExtraAudioDir())){
            List<File> files = FileUtils2.listFiles(new File(StoragePaths.getExtraAudioDir()), candidate ->
                    matchesSegment(extractParam, candidate), false);
            // Sorts by file name so callers receive the segments in a stable order.
            Collections.sort(files, (a, b) ->
                    compareByName(a, b)
            );
            return files;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * 缓存提取
     *
     * @param extractParam 提取参数
     * @param callback     回调
     */
    private void extractCached(AudioExtractParam extractParam, ExtractCallback callback) {
        // 检测是否已经分割过，如果是，直接返回结果，否则开始执行分割逻辑
        List<File> segmentedList = listSegments(extractParam);
        // Reuses cached files when there are at least as many as getSegCount expects; for example,
        // a 150000 ms video needs 3.
        if (segmentedList.size() >= extractParam.getSegCount()) {
            ThreadUtils.post(2, () ->
                    notifySuccess(callback, extractParam, segmentedList));
        } else {
            separate(extractParam, callback);
        }
    }

    /**
     * 启动异步提取任务
     *
     * @param extractParam 分割参数
     * @param callback     回调
     */
    public void extract(AudioExtractParam extractParam, ExtractCallback callback) {
        // Keeps the directory scan and the call into ToolBox off the calling thread.
        Task.fromRunnable(() ->
                extractCached(extractParam, callback)
        ).start();
    }
}
