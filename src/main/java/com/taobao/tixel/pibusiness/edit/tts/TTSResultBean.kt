/*
 * Links a word clip to its voice's audio file and duration.
 */
package com.taobao.tixel.pibusiness.edit.tts

data class TTSResultBean(
        val wordClipId: String, val ttsName: String,
        val filePath: String, var durationUs: Long)
