/*
 * Wraps the caller's EncoderCallback for the record thread. Each event is posted through
 * ThreadUtils.post with the same first argument, as a SpeakTask, FlushTask or ErrorTask. Each task
 * receives this host and so can read its generator, font, text, path and callback.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.util.thread.ThreadUtils

//处理线程调度
class TtsTaskHost(
    val generator: TaoAudioTtsGenerator,
    val fontName: String,
    val callback: EncoderCallback,
    val fontText: String,
    val aacPath: String
) : EncoderCallback {
    override fun onEncodeFinished(filePath: String, duration: Long) {
        ThreadUtils.post(
            2,
            SpeakTask(
                this,
                filePath,
                duration
            )
        )
    }

    override fun onStart() {
        ThreadUtils.post(
            2,
            FlushTask(
                this
            )
        )
    }

    override fun onError(reason: Int) {
        ThreadUtils.post(
            2, ErrorTask(
                this,
                reason
            )
        )
    }

}
