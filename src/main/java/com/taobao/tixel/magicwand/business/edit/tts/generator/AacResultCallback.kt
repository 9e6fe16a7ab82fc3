/*
 * Turns the Long returned by AacSaveTask into an EncoderCallback event for the consumer's output
 * path: a positive value is reported as the encoded duration, and anything else reports error -1.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import com.taobao.tixel.util.thread.task.TaskCallback

class AacResultCallback
    (
    private val consumer: AacSaveConsumer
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
