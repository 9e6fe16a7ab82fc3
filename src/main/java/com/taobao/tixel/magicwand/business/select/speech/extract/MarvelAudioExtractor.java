/*
 * Produces 16 kHz mono AAC audio from a video through the marvel ToolBox, reusing earlier output
 * when enough segment files already exist. On a background task, startExtract reads the cache
 * directory for files whose names start with the input path's hash code. If there are at least
 * getSegCount() of them, the callback gets them at once; otherwise separation runs and the
 * directory is scanned again when it ends. Every callback is posted through ThreadManager.
 */
package com.taobao.tixel.magicwand.business.select.speech.extract;

import com.alibaba.marvel.java.OnNativeDataCallback;
import com.alibaba.marvel.toolbox.SeparateParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 基于marvel音频分离
 */
public class MarvelAudioExtractor {

    public void startExtract(AudioExtractParam param, IAudioExtractorCallBack callBack) {
        Task.fromRunnable(() -> {
            List<File> cacheList = getAudioExtractCacheResult(param);
            // Enough cached segments skips native separation entirely.
            if (cacheList.size() >= param.getSegCount()) {
                ThreadManager.post(2, () -> callBack.onResult(param, cacheList));
            } else {
                doAudioExtract(param, callBack);
            }
        }).start();
    }

    private void doAudioExtract(AudioExtractParam param, IAudioExtractorCallBack callBack) {
        ToolBox.separateAudio(createAudioParam(param, getExtraAudioPath(param)), new OnNativeDataCallback() {
            @Override
            public boolean onFrame(ByteBuffer buffer, long textureID, long time) {
                // Frame data is not used; only the end status matters.
                return true;
            }

            @Override
            public void onEnd(int status) {
                ThreadManager.post(2, () -> {
                    // Status 0 alone is not enough: the rescan must also find at least
                    // getSegCount() segment files, or the call fails.
                    if (status == 0) {
                        List<File> audioCacheList = getAudioExtractCacheResult(param);
                        if (audioCacheList.size() >= param.getSegCount()) {
                            callBack.onResult(param, audioCacheList);
                        } else {
                            callBack.onFail();
                        }
                    } else {
                        callBack.onFail();
                    }
                });
            }
        });
    }

    private String getExtraAudioPath(AudioExtractParam param) {
        // The output name is the input path's hash code plus ".aac", the same prefix the cache
        // scan matches.
        return PathConfig.getExtraAudioCacheDir() + param.inputPath.hashCode() + ".aac";
    }

    private SeparateParam createAudioParam(AudioExtractParam param, String outPutPath) {
        SeparateParam separateParam = new SeparateParam(param.inputPath);
        separateParam.output = outPutPath;
        separateParam.sampleRate = 16000;
        separateParam.channelCount = 1;
        // The limit is given in milliseconds and passed on in microseconds, e.g. 60000 ms becomes
        // 60,000,000 µs.
        separateParam.limitDurationUs = TimeUnit.MILLISECONDS.toMicros(param.getLimitDuration());
        return separateParam;
    }

    private static List<File> getAudioExtractCacheResult(AudioExtractParam param) {
        if (FileUtil.isFileExist(PathConfig.getExtraAudioCacheDir())) {
            List<File> cacheList = FileUtil.listFiles(new File(PathConfig.getExtraAudioCacheDir()),
                    (file) -> file.getName().startsWith(String.valueOf(param.inputPath.hashCode())),
                    false);
            // Sorting by file name keeps segments in a stable name order for callers.
            Collections.sort(cacheList, (file1, file2) -> file1.getName().compareTo(file2.getName()));
            return cacheList;
        }

        // With no cache directory the list is empty, so the size check falls through to
        // extraction.
        return Collections.emptyList();
    }
}
