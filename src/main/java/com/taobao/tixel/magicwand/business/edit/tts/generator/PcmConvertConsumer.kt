/*
 * Receives the v1 TTS response data string from the Rx chain and starts a PcmConvertTask for each
 * one, routing the task's Long result to PcmResultCallback, which reports to the consumer's
 * callback.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.util.thread.task.Task
import io.reactivex.functions.Consumer

//notes : 火山配音接口v1
class PcmConvertConsumer(
    val outputPath: String,
    val callback: EncoderCallback
) : Consumer<String> {
    override fun accept(data: String) {
        convertData(data)
    }

    fun convertData(data: String) {
        Task.wrapTask(
            PcmConvertTask(
                this,
                data
            )
        )
            .setCallback(PcmResultCallback(this))
            .build()
            .start()
    }
}
