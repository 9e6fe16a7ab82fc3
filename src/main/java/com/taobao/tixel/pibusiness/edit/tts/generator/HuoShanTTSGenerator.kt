/*
 * Produces speech audio at aacPath by calling one of two remote TTS endpoints, or reuses the file
 * if it already exists. request() signals onEncodeStart first and then picks an endpoint from the
 * tone name. Each path builds a JSON params string into a TTSRequestParam and sends it through
 * RequestBuilder as a Single. The response is then mapped to its data string and handed to a
 * result handler, which writes the file on a background task and reports through the listener;
 * failures go to an error handler. request() returns before any file is written, so every result
 * arrives later through the listener.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import androidx.annotation.Keep
import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import com.taobao.tixel.pibusiness.videoedit.VideoMetadata
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.magicwand.common.view.widget.expandabletextview.RequestIdUtil
import org.json.JSONObject

class HuoShanTTSGenerator : TtsRequester {
    override fun request(toneName: String, text: String, aacPath: String,
            callback: EncoderListener) {
        callback.onEncodeStart()
        // A cached file is reported at once without any network call. If its metadata duration
        // reads as 0 or less, the listener gets 3000000 microseconds instead.
        if (FileUtil2.isFileExist(aacPath)) {
            val duration = VideoMetadata.readDurationUs(aacPath)
            callback.onFileSaved(
                aacPath,
                if (duration <= 0) 3000000L else duration
            )
            return
        }
        // Tone names starting with "BV" use the first endpoint, which is asked for PCM that
        // Tts1PcmConvertTask later converts to AAC. Every other name uses the second endpoint,
        // which is asked for AAC directly.
        if (toneName.startsWith("BV")) {
            requestBvTts(toneName, text, aacPath, callback)
        } else {
            requestTts2(toneName, text, aacPath, callback)
        }
    }

    private fun requestBvTts(toneName: String, text: String, aacPath: String,
            pcmEncodeCallBack: EncoderListener) {
        val audioJson = JSONObject().put("encoding", "pcm").put("voice", "other")
            .put("voice_type", toneName)
        // reqid is a fresh id generated for each call.
        val requestJson = JSONObject().put("operation", "query").put("text", text)
            .put("reqid", RequestIdUtil.generateRequestId())
        val tts = TTSRequestParam()
        tts.params = JSONObject().put("audio", audioJson).put("request", requestJson).toString()

        RequestBuilder(tts, DefaultResponse::class.java)
            .setApi("mtop.alibaba.tspeditor.app.ext.tts", "1.0")
            .disableSession()
            .toSingle()
            .map(Tts1ResponseMapper)
            .subscribe(Tts1ResultHandler(aacPath, pcmEncodeCallBack),
                HuoShanTextErrorHandler<Any>(
                    pcmEncodeCallBack
                ))
    }

    private fun requestTts2(toneName: String, text: String, aacPath: String,
            pcmEncodeCallBack: EncoderListener) {
        // AAC at 24000 Hz is requested here, and Tts2SaveTask writes the decoded bytes to the file
        // unchanged.
        val audioJson = JSONObject().put("format", "aac").put("sample_rate", 24000)
        val tts = TTSRequestParam()
        tts.params = JSONObject().put("audio_config", audioJson).put("text", text)
            .put("speaker", toneName).toString()

        RequestBuilder(tts, DefaultResponse::class.java)
            .setApi("mtop.alibaba.tspeditor.app.ext.tts2", "1.0")
            .disableSession()
            .toSingle()
            .map(Tts2ResponseMapper)
            .subscribe(Tts2ResultHandler(aacPath, pcmEncodeCallBack),
                HuoShanBTextErrorHandler<Any>(
                    pcmEncodeCallBack
                ))
    }

    @Keep
    class TTSRequestParam {
        var params: String? = null
    }
}
