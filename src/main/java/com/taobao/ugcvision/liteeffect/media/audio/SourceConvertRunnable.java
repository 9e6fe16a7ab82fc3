/*
 * Pool job that converts all source wrappers into the owner's srcAudioPath for convertAudio. On
 * success it publishes a full-length FROM_MIXER srcWrapper and starts it unless playback is
 * paused; on failure or cancellation it deletes the partial file. It counts the latch down in both
 * cases, so the waiting conversion can continue.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.liteeffect.EncoderLog;
import com.taobao.ugcvision.liteeffect.ErrorReporter;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

import java.util.concurrent.CountDownLatch;

class SourceConvertRunnable implements Runnable {
    final AudioWorker owner;
    final long startTime;
    final CountDownLatch latch;

    SourceConvertRunnable(AudioWorker owner, long startTime, CountDownLatch latch) {
        this.owner = owner;
        this.startTime = startTime;
        this.latch = latch;
    }

    @Override
    public void run() {
        boolean success;
        // Stored on the owner before converting so that a cancelled task can stop it; the timeline
        // length is scaled by 1000, as for the mixer.
        owner.srcConverter = new AudioConverter(owner.srcWrappers.values(), owner.srcAudioPath, owner.getTotalTime() * 1000, owner.loopAudio);
        success = owner.srcConverter.convert();
        if (success && !owner.isConvertCancelled()) {
            GpuLog.debug(AudioWorker.TAG, new String[]{"解析原音音频数据 convertSuccess"});
            // The converted file covers the whole timeline, so the wrapper runs from 0 to the
            // engine duration and plays at engine time.
            owner.srcWrapper = new AudioWrapper(0, owner.director.getDuration(), owner.srcAudioPath, 0, AudioWrapper.AudioMode.FROM_MIXER, "", "", 0);
            if (!owner.mPaused) {
                owner.startWrapper(owner.srcWrapper, false);
            }
            long cost = System.currentTimeMillis() - startTime;
            EncoderLog.info(AudioWorker.TAG, "convertSRCAudio", "convertSuccess, cost: " + cost);
            ErrorReporter.report("AudioConvertSuccess", ErrorReporter.cost(cost), ErrorReporter.source("outer"));
        } else {
            LiteEffectUtils.deleteFilesByPath(owner.srcAudioPath);
            long cost = System.currentTimeMillis() - startTime;
            EncoderLog.error(AudioWorker.TAG, "convertSRCAudio", "convert audio failed, cost: " + cost + " convertSRCSuccess: " + success);
            ErrorReporter.report("AudioConvertFail", ErrorReporter.cost(cost), ErrorReporter.reason("ConvertMp3Fail"), ErrorReporter.cancelled(owner.isConvertCancelled()), ErrorReporter.source("outer"));
        }
        latch.countDown();
    }
}
