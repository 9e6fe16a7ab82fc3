/*
 * Runs one background-music conversion and applies its result to the shared AudioWorker. On
 * success, a single mixer-mode wrapper that spans the director's duration is stored in bgmWrapper.
 * On failure, the output file is removed instead. The latch is released last, so a thread waiting
 * on it resumes only after bgmConverter and bgmWrapper are settled.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.liteeffect.EncoderLog;
import com.taobao.ugcvision.liteeffect.ErrorReporter;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

import java.util.concurrent.CountDownLatch;

class AudioConvertTask implements Runnable {

    final AudioWorker controller;
    final long startTime;
    final CountDownLatch latch;

    AudioConvertTask(AudioWorker controller, long startTime, CountDownLatch latch) {
        this.controller = controller;
        this.startTime = startTime;
        this.latch = latch;
    }

    @Override
    public void run() {
        AudioWorker controller = this.controller;

        // The converter is stored on the worker before convert() runs, so other code holding the
        // worker can reach it during the conversion. The total time is multiplied by 1000 before
        // it is passed in.
        controller.bgmConverter = new AudioConverter(controller.bgmWrappers.values(), controller.bgmAudioPath, controller.getTotalTime() * 1000L, controller.loopAudio);
        // Cancellation is checked only after convert returns. A conversion that finished but was
        // cancelled still takes the failure path, and its file is deleted.
        boolean convertSuccessBGM = controller.bgmConverter.convert();
        //转化成功判断
        if (convertSuccessBGM && !controller.isConvertCancelled()) {
            GpuLog.debug("LiteEffectController.AudioWorker", new String[]{"解析背景音频数据 convertSuccess"});
            controller.bgmWrapper = new AudioWrapper(0, controller.director.getDuration(), controller.bgmAudioPath, 0, AudioWrapper.AudioMode.FROM_MIXER, "", "", 0);
            // Playback starts only when the worker is not paused; otherwise the wrapper is only
            // stored.
            if (!controller.mPaused) {
                controller.startWrapper(controller.bgmWrapper, true);
            }
            long cost = System.currentTimeMillis() - startTime;
            EncoderLog.info("LiteEffectController.AudioWorker", "convertBGMAudio", "convertSuccess, cost: " + cost);
            ErrorReporter.report("AudioConvertSuccess", ErrorReporter.costParam(cost),  ErrorReporter.sourceParam("outer"));
        } else {
            LiteEffectUtils.deleteFilesByPath(controller.bgmAudioPath);
            long cost = System.currentTimeMillis() - startTime;
            EncoderLog.error("LiteEffectController.AudioWorker", "convertBGMAudio", "convert audio failed, cost: " + cost + " convertSuccessBGM: " + convertSuccessBGM);
            ErrorReporter.report("AudioConvertFail", ErrorReporter.costParam(cost), ErrorReporter.errorParam("ConvertBGMMp3Fail"), ErrorReporter.cancelledParam(controller.isConvertCancelled()), ErrorReporter.sourceParam("outerBGM"));
        }
        // Reached after either branch, releasing one count for whoever awaits this conversion.
        latch.countDown();
    }
}
