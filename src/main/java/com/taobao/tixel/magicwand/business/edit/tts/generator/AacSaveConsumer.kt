/*
 * Receives the v2 TTS response data string from the Rx chain and starts a new AacSaveTask for each
 * one, passing itself so the task and AacResultCallback share outputPath and callback.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.util.thread.task.Task
import io.reactivex.functions.Consumer

//火山配音v2
class AacSaveConsumer
    (
    val outputPath: String,
    val callback: EncoderCallback
) : Consumer<String> {
    override fun accept(data: String) {
        //转换Aac，保存，回传
        convertData(data)
    }

    fun convertData(data: String) {
        Task.wrapTask(
            AacSaveTask(
                this,
                data
            )
        )
            .setCallback(AacResultCallback(this))
            .build()
            .start()
    }
}
