/*
 * Rx success consumer for the first endpoint. For each mapped response, it starts a
 * Tts1PcmConvertTask in the background together with a Tts1ResultCallback. Both receive this
 * handler, so they can read outputPath and callback.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pifoundation.util.thread.task.Task
import io.reactivex.functions.Consumer

class Tts1ResultHandler(outputPath: String, callback: EncoderListener) : Consumer<Any> {

    val outputPath: String
    val callback: EncoderListener

    init {
        this.outputPath = outputPath
        this.callback = callback
    }

    /**
     * The value is the String produced by Tts1ResponseMapper. accept returns right after the task
     * starts.
     */
    override fun accept(resultJson: Any) {
        startConversion(resultJson as String)
    }

    fun startConversion(resultJson: String) {
        Task.builder(Tts1PcmConvertTask(this, resultJson))
            .setResultCallback(Tts1ResultCallback(this))
            .build()
            .start()
    }

}
