/*
 * Body of the local generator's record thread. It waits until the shared engine has data, then
 * pulls mixed 16-bit PCM until the engine reports it is finished. The samples go to an AAC encoder
 * at aacPath when cacheEnabled is set, and to a PCM file writer when autoPlay is set. The outputs
 * are closed in a finally block, and the encoder is padded with silence first. An interrupt ends
 * both loops. Exceptions, including an InterruptedException from sleep, are logged, the outputs
 * are closed, and "exception" is reported.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import android.os.Process
import android.util.Log
import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.common.audio.AacFileEncoder
import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pibusiness.common.audio.PcmFileWriter
import com.taobao.tixel.pifoundation.arch.buildTag
import com.taobao.tixel.pifoundation.util.file.FileUtil2

class TtsRecordRunnable(owner: LocalTTSGenerator, callback: EncoderListener, aacPath: String) :
    Runnable {

    val owner: LocalTTSGenerator?
    val callback: EncoderListener?
    val aacPath: String?

    init {
        this.owner = owner
        this.callback = callback
        this.aacPath = aacPath
    }

    override fun run() {
        var pcmWriter: PcmFileWriter? = null
        var pcmEncoder: AacFileEncoder? = null
        try {
            callback!!.onEncodeStart()
            val samplePerSecond = owner!!.getConfig().sampleRate
            // The buffer holds sampleRate/100 values, for example 480 for 48000 Hz; each read
            // fills at most this many.
            val data = ShortArray(samplePerSecond / 100)

            // 设置线程的录制的优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            // Polls every 100 ms. Breaking on an interrupt falls through to creating the outputs
            // and reading, rather than returning.
            while (TtsWorkerHolder.worker.TTS_available() <= 0) {
                if (Thread.currentThread().isInterrupted) {
                    break
                }
                Log.d("TTS", "wait for TaoAudio available")
                Thread.sleep(100)
            }

            // Removes any old file before the encoder writes a new one to the same path.
            FileUtil2.delete(aacPath)
            if (owner!!.getConfig().cacheEnabled)
                pcmEncoder =
                    AacFileEncoder(owner.getConfig().sampleRate, owner.getConfig().channelCount,
                        aacPath!!, callback)
            if (owner.getConfig().autoPlay) {
                // The PCM path replaces every "aac" in aacPath with "pcm", so /x/a.aac becomes
                // /x/a.pcm, and an "aac" inside a directory name would also change.
                pcmWriter = PcmFileWriter(aacPath!!.replace("aac", "pcm"))
            }

            try {
            while (TtsWorkerHolder.worker.TTS_finished() == 0) {

                if (Thread.currentThread().isInterrupted) {
                    break
                }
                val readSize =
                    TtsWorkerHolder.worker.get_mixed_data(data, data.size)
                Log.d("TTS",
                    "read TaoAudio get mixed data:" + readSize + "current Thread " + Thread.currentThread())
                // A read count of 0 or less ends the loop even if the engine has not reported that
                // it is finished.
                if (readSize <= 0) {
                    break
                }
                if (owner.getConfig().autoPlay) {
                    if (pcmWriter != null) {
                        pcmWriter.writePcm(data, readSize)
                    }
                }
                if (owner.getConfig().cacheEnabled) {
                    if (pcmEncoder != null) {
                        pcmEncoder.encode(data, readSize)
                    }
                }
            }
            } finally {
            // The finally block runs whether the loop ends normally, breaks or throws. Setting
            // both outputs to null afterwards means the outer catch closes them only if the
            // failure happened before this try, such as when an output could not be created.
            if (owner.getConfig().autoPlay) {
                if (pcmWriter != null) {
                    pcmWriter.close()
                    pcmWriter = null
                }
            }
            if (owner.getConfig().cacheEnabled) {
                if (pcmEncoder != null) {
                    // The silence count is the same one-hundredth-second sample count used for the
                    // read buffer.
                    pcmEncoder.finishWithSilence(owner.getConfig().sampleRate / 100)
                    pcmEncoder = null
                }
            }
            }
            // Reached both after a normal finish and after an interrupt break.
            TLog.loge(LocalTTSGenerator.TAG, buildTag(owner), "tts data complete")
            owner.reportAction("complete")
        } catch (x: Exception) {
            x.printStackTrace()
            TLog.loge(LocalTTSGenerator.TAG, buildTag(owner!!), "", x)
            try {
                pcmWriter?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                pcmEncoder?.finishWithSilence(owner.getConfig().sampleRate / 100)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            owner.reportAction("exception")
        }
    }

}
