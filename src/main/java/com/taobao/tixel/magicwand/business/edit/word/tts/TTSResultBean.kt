/*
 * One synthesized-speech result for a word clip, with a mutable duration in microseconds.
 */
package com.taobao.tixel.magicwand.business.edit.word.tts

data class TTSResultBean(val wordClipId:String,
                         val ttsName:String,
                         val filePath:String,
                          var durationUs: Long) {
}
