/*
 * Synthesizes speech for a tone name and text through one of two server TTS APIs and writes AAC to
 * aacPath, reporting through EncoderCallback. synthesize signals onStart and returns an existing
 * file at once; otherwise it picks the v1 or v2 request by tone name. Each request packs its JSON
 * into a params string, sends it with MtopRequest2 and maps the response to its data string. The
 * string then goes to a consumer that saves the audio on a task, while request errors go to a
 * per-version error handler.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import androidx.annotation.Keep
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.magicwand.common.view.widget.expandabletextview.RequestIdUtil
import com.taobao.tixel.util.file.FileUtils2
import org.json.JSONObject

/**
 * 火山语音合成
 */
class HuoShanTTSGenerator : TtsSynthesizer {


    @Keep
    class TTSRequestParam {
        var params: String? = null
    }

    private fun requestTtsV1(
        fontName: String,
        text: String,
        aacPath: String,
        callback: EncoderCallback
    ) {
        // v1 asks for raw PCM with voice_type set to the tone name, so PcmConvertConsumer has to
        // convert the reply to AAC afterwards.
        val audio: JSONObject =
            JSONObject().put("encoding", "pcm").put("voice", "other").put("voice_type", fontName)
        val request: JSONObject =
            JSONObject().put("operation", "query").put("text", text).put("reqid", RequestIdUtil.generateRequestId())
        val requestParam = TTSRequestParam()
        requestParam.params =
            JSONObject().put("audio", audio).put("request", request).toString()
        val mtopRequest = MtopRequest2(
            requestParam,
            DefaultResponse::class.java
        )
        mtopRequest.setApi("mtop.alibaba.tspeditor.app.ext.tts", "1.0")
            .configure().build().toSingle()
            .map(TtsDataMapper)
            .subscribe(
                PcmConvertConsumer(
                    aacPath,
                    callback
                ),
                RequestHuoShan1ErrorHandler(callback)
            )
    }

    private fun requestTtsV2(
        fontName: String,
        text: String,
        aacPath: String,
        callback: EncoderCallback
    ) {
        // v2 asks for AAC at 24000 Hz directly, so AacSaveConsumer only decodes and stores it.
        val audio: JSONObject = JSONObject().put("format", "aac").put("sample_rate", 24000)
        val requestParam = TTSRequestParam()
        requestParam.params =
            JSONObject()
                .put("audio_config", audio)
                .put("text", text)
                .put("speaker", fontName).toString()
        val mtopRequest = MtopRequest2(
            requestParam,
            DefaultResponse::class.java
        )
        mtopRequest.setApi("mtop.alibaba.tspeditor.app.ext.tts2", "1.0")
            .configure().build().toSingle()
            .map(TtsV2DataMapper)
            .subscribe(
                AacSaveConsumer(
                    aacPath,
                    callback
                ),
                RequestHuoShanBErrorHandler(callback)
            )
    }

    override fun synthesize(
        toneName: String,
        text: String,
        aacPath: String,
        callback: EncoderCallback
    ) {
        callback.onStart()

        if (FileUtils2.isFileExist(aacPath)) {
            val duration = VideoUtils.getVideoDurationUs(aacPath)
            // An existing file whose duration reads as zero or negative is reported with 3000000
            // instead.
            callback.onEncodeFinished(aacPath, if (duration <= 0) 3000000L else duration)
            return
        }

        // Example: a tone name beginning with BV takes the v1 PCM API; every other name takes v2.
        if (toneName.startsWith("BV")) {
            requestTtsV1(toneName, text, aacPath, callback)
        } else {
            requestTtsV2(toneName, text, aacPath, callback)
        }
    }

}
