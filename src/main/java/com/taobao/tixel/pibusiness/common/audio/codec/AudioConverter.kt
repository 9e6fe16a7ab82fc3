package com.taobao.tixel.pibusiness.common.audio.codec

import java.io.File
import java.io.IOException

/**
 * Converts mono 16-bit PCM into an AAC file.
 */
object AudioConverter {
    /**
     * Returns the duration of the converted audio in microseconds.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun convert(pcm: File, output: File, sampleRate: Int): Long {
        val samples = AudioCodecUtil.encodeToAac(pcm, output, sampleRate, 1)
        return samples * 1000000L / sampleRate
    }
}
