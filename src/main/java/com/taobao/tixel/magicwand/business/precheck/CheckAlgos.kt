/*
 * Builds the lists of check algorithm entries sent with a check request. Each entry carries one of
 * the algorithm codes below. Only the repeat check also fills an ExtraInput.
 */
package com.taobao.tixel.magicwand.business.precheck

import com.taobao.tixel.magicwand.business.precheck.bean.CheckSubmitRequestParams.AlgoFunction
import com.taobao.tixel.magicwand.business.precheck.bean.CheckSubmitRequestParams.ExtraInput
import kotlin.jvm.JvmStatic

object CheckAlgos {
    const val IMAGE_WATERMARK = "sucai_pic_watermark"
    const val IMAGE_BLUR = "sucai_pic_blur"
    const val VIDEO_WATERMARK = "sucai_video_watermark"
    const val VIDEO_BLUR = "sucai_video_blur"
    const val VIDEO_INFERIOR = "sucai_video_inferior"
    const val VIDEO_REPEAT = "sync_simple_duplication"

    /**
     * Builds a one-entry list whose ExtraInput carries the md5 as fileIdentity, so the repeat
     * check can match the file by that value.
     */
    @JvmStatic
    fun getVideoRepeatCheckAlgo(md5: String): List<AlgoFunction> {
        return mutableListOf<AlgoFunction>().apply {
            add(AlgoFunction().apply {
                code = VIDEO_REPEAT
                extraInput = ExtraInput().apply {
                    fileIdentity = md5
                }
            })
        }
    }

    /**
     * Builds two image checks, watermark then blur, with no extra input.
     */
    @JvmStatic
    fun getAllImageCheckAlgo(): List<AlgoFunction> {
        return mutableListOf<AlgoFunction>().apply {
            add(AlgoFunction().apply {
                code = IMAGE_WATERMARK
            })
            add(AlgoFunction().apply {
                code = IMAGE_BLUR
            })
        }
    }

    /**
     * Builds three video checks: inferior, watermark, blur.
     */
    @JvmStatic
    fun getAllVideoCheckAlgo(): List<AlgoFunction> {
        return mutableListOf<AlgoFunction>().apply {
            add(AlgoFunction().apply {
                code = VIDEO_INFERIOR
            })
            add(AlgoFunction().apply {
                code = VIDEO_WATERMARK
            })
            add(AlgoFunction().apply {
                code = VIDEO_BLUR
            })
        }
    }
}
