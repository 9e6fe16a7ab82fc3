/*
 * Turns the conversion task's result into a listener call on the owner: a positive duration gives
 * onFileSaved with the owner's outputPath, and anything else gives onError(-1).
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import com.taobao.tixel.pifoundation.util.thread.task.ResultCallback

class Tts1ResultCallback(owner: Tts1ResultHandler) : ResultCallback<Any> {

    val owner: Tts1ResultHandler?

    init {
        this.owner = owner
    }

    override fun onResult(result: Any?) {
        // Tts1PcmConvertTask always returns a Long, so this cast holds for its results.
        val duration = result as Long
        onConverted(duration)
    }

    fun onConverted(duration: Long) {
        if (duration > 0) {
            owner!!.callback.onFileSaved(owner.outputPath, duration)
        } else {
            owner!!.callback.onError(-1)
        }
    }

}
