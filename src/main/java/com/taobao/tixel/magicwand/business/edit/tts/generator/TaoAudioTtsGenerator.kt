/*
 * Synthesizes speech on the device through the shared TtsEngine worker and records the output to
 * an AAC file on a background thread. setConfig must run first, because TtsRecordRunnable reads
 * mConfig for the sample rate, channel count, encode switch and debug switch. synthesize reuses an
 * existing file; otherwise it resets and configures the worker, starts playback of the text and
 * starts a TtsRecordRunnable whose events reach the caller through TtsTaskHost. Progress is sent
 * as tracking events named start, complete or exception.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.magicwand.common.taoaudio.config.AudioProcessingOptions
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.file.FileUtils2

class TaoAudioTtsGenerator : TtsSynthesizer {
    private var recordThread: Thread? = null
    private val streamType = AudioManager.STREAM_MUSIC
    private val sampleRate = 48000
    private val channelConfig = 2
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT // 音频格式为PCM
    private val mMode = AudioTrack.MODE_STREAM // 音频模式为流模式
    internal lateinit var mConfig: AudioProcessingOptions
    private var minBufferSize = 0

    fun setConfig(config: AudioProcessingOptions) {
        mConfig = config
        minBufferSize =
            AudioTrack.getMinBufferSize(config.sampleRate, channelConfig, audioFormat)
    }


    private fun startRecordThread(path: String, callback: EncoderCallback) {
        TLog.loge("deepediting", tagOf(this), "destroyThread by startThread")
        // The previous record thread is only interrupted, not joined, so it may still be finishing
        // its loop when the new thread starts.
        destroyThread(recordThread)
        val thread = Thread(TtsRecordRunnable(this, callback, path))
        TLog.loge("deepediting", tagOf(thread), "start record thread")
        thread.start()
        reportAction("start")
        recordThread = thread
    }

    private fun destroyThread(thread: Thread?) {
        try {
            if (thread != null) {
                Log.d(TAG, "destroyThread" + thread.name)
                // Interruption is cooperative: TtsRecordRunnable checks isInterrupted in both of
                // its loops. A thread caught in sleep gets InterruptedException, which its catch
                // reports as exception.
                thread.interrupt()
            }
        } catch (E: Exception) {
            TLog.loge("deepediting", TAG, "error$E")
            E.printStackTrace()
        }
    }

    private fun reportAction(action: String) {
        val properties: MutableMap<String, String> = HashMap()
        properties["action"] = action
        TrackUtils.sendPageExposure("common_api", "api", "tts", properties)
    }

    override fun synthesize(
        fontName: String,
        fontText: String,
        aacPath: String,
        pcmEncodeCallBack: EncoderCallback
    ) {
        //本地存在audio文件
        if (FileUtils2.isFileExist(aacPath)) {
            // The existing-file path calls the caller's callback directly on this thread, while
            // the recorded path calls it through TtsTaskHost.
            pcmEncodeCallBack.onStart()
            val duration = VideoUtils.getVideoDurationUs(aacPath)
            pcmEncodeCallBack.onEncodeFinished(aacPath, if (duration <= 0) 3000000L else duration)
            return
        }
        val worker = TtsEngine.worker
        // Stops any synthesis still running on the shared worker before applying this call's font,
        // speed, pitch and volume.
        worker.TTS_stop()
        worker.TTS_setparam("font_name", fontName)
        worker.TTS_setparam("speed_level", "0.8")
        worker.TTS_setparam("pitch_level", "3")
        worker.TTS_setparam("volume", "2")
        if (worker.TTS_opened() <= 0) {
            TLog.loge("deepediting", "TTS", "TTS打开失败")
            // Fails with reason 3, without any onStart, when the worker does not report itself
            // opened.
            pcmEncodeCallBack.onError(3)
            return
        } else {
            Log.d("TTS", "TTS打开成功")
        }

        //发起合成
        worker.TTS_play(fontText)
        try {
            //启动读取Tts的线程
            startRecordThread(
                aacPath,
                TtsTaskHost(
                    this, fontName, pcmEncodeCallBack, fontText, aacPath
                )
            )
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    companion object {
        const val TAG = "TTS"
        /**
         * Lets TtsRecordRunnable send tracking events through the private reportAction.
         */
        fun reportState(tts: TaoAudioTtsGenerator, action: String) {
            tts.reportAction(action)
        }
    }
}
