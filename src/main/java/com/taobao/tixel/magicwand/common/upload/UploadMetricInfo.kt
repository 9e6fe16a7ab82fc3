/*
 * Records an upload's start and success times and file length to compute its average speed.
 */
package com.taobao.tixel.magicwand.common.upload

class UploadMetricInfo {
    var startTime: Long = 0
    var successTime: Long = 0
    var fileLength: Long = 0

    fun getSpeed(): Double {
        val duration = successTime - startTime
        // Equal start and success times give 0.0 instead of dividing by zero.
        return if (duration == 0L) 0.0 else fileLength.toDouble() / duration
    }
}
