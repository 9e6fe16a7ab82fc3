/*
 * Holds fixed audio capture settings and a mutable preview size. setAspectRatio records the chosen
 * ratio type and recomputes PREVIEW_HEIGHT from the fixed 1080 width, and configRatio reads the
 * result as height over width.
 */
package com.taobao.tixel.magicwand.business.camera

import android.media.AudioFormat
import com.android.alibaba.ip.runtime.IpChange

object CameraConfig {
    const val CHANNEL_COUNT = 1
    const val CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO
    const val SAMPLE_RATE = 48000
    const val SAMPLE_ENCODING = AudioFormat.ENCODING_PCM_16BIT

    const val PREVIEW_WIDTH = 1080
    var PREVIEW_HEIGHT = 1920

    const val DEFAULT_RATIO = 256f / 144f

    var RATIO_TYPE = 0

    /**
     * Recomputed on every read, so it follows the latest setAspectRatio call; the default is
     * 1920/1080 ≈ 1.78.
     */
    val configRatio: Float
        get() {
            val ipChange =
                ipChange
            return if (ipChange != null && ipChange is IpChange) (ipChange.`ipc$dispatch`(
                "7c3cfaa",
                arrayOf<Any>(this)
            ) as Number).toFloat() else (PREVIEW_HEIGHT.toFloat()) / (PREVIEW_WIDTH)
        }

    fun setAspectRatio(ratioType: Int) {
        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("6fa8dd2b", arrayOf(this, ratioType))
            return
        }
        RATIO_TYPE = ratioType
        // 0: 9:16, 1: 3:4, 2: 1:1, 3: fixed height of 607
        when (ratioType) {
            0 -> PREVIEW_HEIGHT = PREVIEW_WIDTH * 16 / 9
            1 -> PREVIEW_HEIGHT = PREVIEW_WIDTH * 4 / 3
            2 -> PREVIEW_HEIGHT = PREVIEW_WIDTH
            3 -> PREVIEW_HEIGHT = 607
            else -> {
            }
        }
    }

    @Volatile
    @Transient
    private var ipChange : IpChange? = null

}
