/*
 * Runs on the record thread and pulls mixed PCM from the TtsEngine worker in fixed-size blocks.
 * Each block goes to an AAC encoder and, in debug mode, to a raw PCM file. The runnable first
 * waits for the worker to have data, then reads until the worker is finished, returns no data or
 * the thread is interrupted.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import android.os.Process
import android.util.Log
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.audio.aac.AacEncoder
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.magicwand.common.audio.aac.PcmFileWriter
import com.taobao.tixel.util.file.FileUtils2

//读写线程
class TtsRecordRunnable(
    private val generator: TaoAudioTtsGenerator,
    private val callback: EncoderCallback,
    private val pcmPath: String
) : Runnable {

    override fun run() {
        try {
            callback.onStart()
            // The block size is one hundredth of the configured sample rate in shorts; for
            // example, 48000 gives 480 shorts per read.
            val byteSize = generator.mConfig.sampleRate / 100
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            val data = ShortArray(byteSize)
            while (TtsEngine.worker
                    .TTS_available() <= 0 && !Thread.currentThread().isInterrupted
            ) {
                Log.d("TTS", "wait for TaoAudio available")
                Thread.sleep(100)
            }

            // pcmPath is the AAC output path passed in by startRecordThread, so the old file is
            // deleted before the encoder writes a new one.
            FileUtils2.delete(pcmPath)
            val encoder =
                if (generator.mConfig.enabled) AacEncoder(
                    generator.mConfig.sampleRate,
                    generator.mConfig.channelCount, pcmPath, callback
                ) else null
            val writer =
                if (generator.mConfig.debug) PcmFileWriter(pcmPath.replace("aac","pcm")) else null
            try {
            while (TtsEngine.worker
                    .TTS_finished() == 0 && !Thread.currentThread().isInterrupted
            ) {
                val size = TtsEngine.worker.get_mixed_data(data, byteSize)
                Log.d(
                    "TTS",
                    "read TaoAudio get mixed data:" + size + "current Thread " + Thread.currentThread()
                )
                // A read of zero or fewer samples ends the loop even when the worker has not
                // reported finished.
                if (size <= 0) {
                    break
                }


                //调试日志
                if (generator.mConfig.debug && writer != null) {
                    writer.write(data, size)
                }

                //写aac本地文件
                if (generator.mConfig.enabled && encoder != null) {
                    encoder.encode(data, size)
                }
            }
            } finally {
            //调试日志
            if (generator.mConfig.debug && writer != null) {
                writer.close()
            }

            //结束编码
            if (generator.mConfig.enabled && encoder != null) {
                // This runs in finally, so the encoder is finished even when a read or encode
                // throws. That exception then reaches the outer catch, which reports exception
                // instead of complete.
                encoder.finish(generator.mConfig.sampleRate / 100)
            }
            }
            TLog.loge("deepediting", tagOf(generator), "tts data complete")
            TaoAudioTtsGenerator.reportState(generator, "complete")
        } catch (e: Exception) {
            e.printStackTrace()
            TLog.loge("deepediting", tagOf(generator), "", e)
            TaoAudioTtsGenerator.reportState(generator, "exception")
        }
    }
}
