/*
 * Reports the save task's result to the owner's listener: a positive duration gives onFileSaved
 * with outputPath, and anything else gives onError(-1).
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import com.taobao.tixel.pifoundation.util.thread.task.ResultCallback

class Tts2ResultCallback(owner: Tts2ResultHandler) : ResultCallback<Any> {

    val owner: Tts2ResultHandler?

    init {
        this.owner = owner
    }

    override fun onResult(result: Any?) {
        // Tts2SaveTask always returns a Long, so this cast holds.
        val duration = result as Long
        onSaved(duration)
    }

    fun onSaved(duration: Long) {
        if (duration > 0) {
            owner!!.callback.onFileSaved(owner.outputPath, duration)
        } else {
            owner!!.callback.onError(-1)
        }
    }

}
