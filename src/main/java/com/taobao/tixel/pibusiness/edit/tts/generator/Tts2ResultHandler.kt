/*
 * Rx success consumer for the second endpoint. For each mapped response, it starts a Tts2SaveTask
 * in the background with a Tts2ResultCallback. Both read outputPath and callback from this
 * handler.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pifoundation.util.thread.task.Task
import io.reactivex.functions.Consumer

class Tts2ResultHandler(outputPath: String, callback: EncoderListener) : Consumer<Any> {

    val outputPath: String
    val callback: EncoderListener

    init {
        this.outputPath = outputPath
        this.callback = callback
    }

    override fun accept(resultJson: Any) {
        // The value is the String produced by Tts2ResponseMapper.
        startSaving(resultJson as String)
    }

    fun startSaving(resultJson: String) {
        Task.builder(Tts2SaveTask(this, resultJson))
            .setResultCallback(Tts2ResultCallback(this))
            .build()
            .start()
    }

}
