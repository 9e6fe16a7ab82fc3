/*
 * Builds the lists of check functions sent with a submit request, each an AlgoFunction identified
 * by a fixed code string. Video gets six checks and images get two, each in a fixed order. The
 * duplication check is the only one given extra input: the md5 placed in fileIdentity. Every call
 * creates a new list and new entries, so a caller may change them without affecting later calls.
 * @JvmStatic lets Java code call these as static methods.
 */
package com.taobao.tixel.pibusiness.precheck

import com.taobao.tixel.pibusiness.precheck.bean.CheckSubmitRequestParams

object CheckFunctionRegistry {

    @JvmStatic
    fun createSimpleDuplicationFunctions(md5: String): List<CheckSubmitRequestParams.AlgoFunction> {
        val functions = ArrayList<CheckSubmitRequestParams.AlgoFunction>()
        val simpleDuplication = CheckSubmitRequestParams.AlgoFunction()
        simpleDuplication.code = "sync_simple_duplication"
        val extraInput1 = CheckSubmitRequestParams.ExtraInput()
        extraInput1.fileIdentity = md5
        simpleDuplication.extraInput = extraInput1
        functions.add(simpleDuplication)
        return functions
    }

    @JvmStatic
    fun createVideoFunctions(): List<CheckSubmitRequestParams.AlgoFunction> {
        val functions = ArrayList<CheckSubmitRequestParams.AlgoFunction>()
        //1.质量问题检测
        val videoInferior = CheckSubmitRequestParams.AlgoFunction()
        videoInferior.code = "sucai_video_inferior"
        functions.add(videoInferior)
        //2.水印
        val videoWatermark = CheckSubmitRequestParams.AlgoFunction()
        videoWatermark.code = "sucai_video_watermark"
        functions.add(videoWatermark)
        //3.模糊
        val videoBlur = CheckSubmitRequestParams.AlgoFunction()
        videoBlur.code = "sucai_video_blur"
        functions.add(videoBlur)
        //4.音频
        val videoAudio = CheckSubmitRequestParams.AlgoFunction()
        videoAudio.code = "sucai_video_audio"
        functions.add(videoAudio)
        //5.黑边检测
        val videoBlackborder = CheckSubmitRequestParams.AlgoFunction()
        videoBlackborder.code = "sucai_video_blackborder"
        functions.add(videoBlackborder)
        //6.营销检测
        val videoMarket = CheckSubmitRequestParams.AlgoFunction()
        videoMarket.code = "sucai_video_market"
        functions.add(videoMarket)
        return functions
    }

    @JvmStatic
    fun createImageFunctions(): List<CheckSubmitRequestParams.AlgoFunction> {
        val functions = ArrayList<CheckSubmitRequestParams.AlgoFunction>()
        //1.水印
        val picWatermark = CheckSubmitRequestParams.AlgoFunction()
        picWatermark.code = "sucai_pic_watermark"
        functions.add(picWatermark)
        //2.模糊
        val picBlur = CheckSubmitRequestParams.AlgoFunction()
        picBlur.code = "sucai_pic_blur"
        functions.add(picBlur)
        return functions
    }

}
