/*
 * Turns the Long from PcmConvertTask into an EncoderCallback event for the consumer's output path:
 * a positive value is passed on as the result, and zero or less reports error -1.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import com.taobao.tixel.util.thread.task.TaskCallback

class PcmResultCallback(
    private val consumer: PcmConvertConsumer
) : TaskCallback<Any?> {
    override fun onResult(result: Any?) {
        handleResult(result as Long)
    }

    fun handleResult(result: Long) {
        if (result > 0) {
            consumer.callback.onEncodeFinished(
                consumer.outputPath,
                result
            )
        } else {
            consumer.callback.onError(-1)
        }
    }

}
