/*
 * Completion callback for an audio extraction step of a VideoMusicCheckTask. On success it stores
 * the first extracted file's absolute path on the task, and marks the task failed if no path ends
 * up set. On failure it marks the task failed directly. Both paths then resume the waiting
 * coroutine.
 */
package com.taobao.tixel.pibusiness.algorithm;

import android.text.TextUtils;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.pibusiness.common.taoaudio.extract.AudioExtractParam;
import com.taobao.tixel.pibusiness.common.taoaudio.extract.ExtractCallback;

import java.io.File;
import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public final class AacExtractCallback implements ExtractCallback {
    final Continuation continuation;
    final VideoMusicCheckTask task;

    AacExtractCallback(Continuation continuation, VideoMusicCheckTask task) {
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public void onSuccess(AudioExtractParam param, List<File> extractFileList) {
        if (extractFileList != null && !extractFileList.isEmpty()) {
            File resultFile = extractFileList.get(0);
            VideoMusicCheckTask.setAudioPath(task, resultFile.getAbsolutePath());
        }
        // Checks the path stored on the task, not the list, so a null or empty list fails the task
        // only when no earlier path was set.
        if (TextUtils.isEmpty(VideoMusicCheckTask.getAudioPath(task))) {
            VideoMusicCheckTask.fail(task, new Throwable("extract aac fail, result is empty"));
        }
        // Resumes with true even after a failure; the outcome travels in the task's fail state,
        // not in the resumed value.
        continuation.resumeWith(Result.constructor_impl(true));
        TLog.loge("VideoMusicCheckTask", "extraAAC finished onResult");
    }

    @Override
    public void onFail() {
        VideoMusicCheckTask.fail(task, new Throwable("extract aac fail"));
        continuation.resumeWith(Result.constructor_impl(true));
        TLog.loge("VideoMusicCheckTask", "extraAAC finished onFail");
    }
}
