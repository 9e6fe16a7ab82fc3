/*
 * Synthesizes speech on the device through the shared TtsWorkerHolder.worker engine and records
 * its output to aacPath on a background thread. setConfig must be called before request, because
 * the record runnable reads getConfig() and the lateinit config throws until it is set. request
 * reuses an existing file; otherwise it stops the engine, sets voice parameters, plays the text,
 * and starts a TtsRecordRunnable that pulls PCM from the same worker. That runnable reports
 * through a MainThreadCallback wrapping the caller's listener. Only one record thread is tracked,
 * and starting a new one interrupts the previous one.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pibusiness.videoedit.VideoMetadata
import com.taobao.tixel.pifoundation.arch.buildTag
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import java.util.HashMap

class LocalTTSGenerator : TtsRequester {
    private val streamType = AudioManager.STREAM_MUSIC
    private val sampleRate = 48000
    private val channelConfig = 2
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    private val mMode = AudioTrack.MODE_STREAM

    private var minBufferSize: Int = 0

    private lateinit var config: TtsConfig

    fun setConfig(config: TtsConfig) {
        this.config = config
        // The buffer size is computed from the config's sample rate, not from the sampleRate
        // field.
        minBufferSize =
            AudioTrack.getMinBufferSize(config.sampleRate, channelConfig, audioFormat)
    }

    internal open fun getConfig(): TtsConfig {
        return config
    }

    private var recordThread: Thread? = null

    /**
     * The previous recording thread is only interrupted here, not joined. It stops at its next
     * interrupt check, so for a short time two threads can be reading the shared worker.
     */
    private fun startRecordThread(aacPath: String, callback: EncoderListener) {
        TLog.loge(TAG, buildTag(this), "destroyThread by startThread")
        stopThread(recordThread)
        recordThread = Thread(TtsRecordRunnable(this, callback, aacPath)).apply {
            TLog.loge(TAG, buildTag(this), "start record thread")
            start()
            reportAction("start")
        }
    }

    /**
     * interrupt() only sets a flag. TtsRecordRunnable checks that flag in its loops, and a
     * sleeping thread gets an InterruptedException, which the runnable handles in its exception
     * path.
     */
    private fun stopThread(thread: Thread?) {
        if (null != thread) {
            try {
                Log.d("TTS", "destroyThread" + thread.name)
                thread.interrupt()
            } catch (e: Exception) {
                TLog.loge(TAG, "TTS", "error$e")
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends a tracking exposure event carrying the action; the record thread uses "start",
     * "complete" and "exception".
     */
    internal fun reportAction(action: String) {
        val map = HashMap<String, String>()
        map.put("action", action)
        TrackUtils.sendPageExposure("common_api", "api", "tts", map)
    }

    override fun request(fontName: String, fontText: String, aacPath: String,
            pcmEncodeCallBack: EncoderListener) {
        // onEncodeStart is called directly only in this cached branch. On the synthesis path, the
        // record runnable calls it through MainThreadCallback.
        if (FileUtil2.isFileExist(aacPath)) {
            pcmEncodeCallBack.onEncodeStart()
            val duration = VideoMetadata.readDurationUs(aacPath)
            pcmEncodeCallBack.onFileSaved(
                aacPath,
                if (duration <= 0) 3000000L else duration
            )
            return
        }
        // Stops any utterance in progress before the parameters are set and the new text is
        // played.
        TtsWorkerHolder.worker.TTS_stop()
        // 设置语调
        TtsWorkerHolder.worker.TTS_setparam("font_name", fontName)
        // 设置语速
        TtsWorkerHolder.worker.TTS_setparam("speed_level", "0.8")
        // 设置音调
        TtsWorkerHolder.worker.TTS_setparam("pitch_level", "3")
        // 设置音量
        TtsWorkerHolder.worker.TTS_setparam("volume", "2")
        // 播放
        if (TtsWorkerHolder.worker.TTS_opened() <= 0) {
            TLog.loge(TAG, "TTS", "TTS打开失败")
            pcmEncodeCallBack.onError(3)
        } else {
            Log.d("TTS", "TTS打开成功")
            TtsWorkerHolder.worker.TTS_play(fontText)
            // A throw while starting the thread is only printed, so the listener then receives no
            // callback.
            try {
                startRecordThread(
                    aacPath,
                    MainThreadCallback(
                        this,
                        fontName,
                        pcmEncodeCallBack,
                        fontText,
                        aacPath
                    )
                )
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
    }

    companion object {
        /**
         * TAG is shared with TtsRecordRunnable for its log lines.
         */
        val TAG = "deepediting"
    }
}
