/*
 * Decodes the Base64 audio in a v2 TTS response JSON and writes it to the consumer's output path.
 * Returns the scaled duration, or -1 when parsing or saving throws.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import android.util.Base64
import com.taobao.tao.log.TLog
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.task.Task
import org.json.JSONObject

class AacSaveTask(
    private val consumer: AacSaveConsumer,
    private val resultJson: String
) : Task<Any?>() {

    override fun doInBackground(): Any {
        return saveAac()
    }

    protected fun saveAac(): Long {
        return try {
            val outputPath = consumer.outputPath
            val json = JSONObject(resultJson)
            val payload = json.getString("payload")
            // payload holds a JSON document encoded as a string, so it is parsed a second time to
            // read duration; if payload or duration is missing, the call throws and the result is
            // -1.
            val payloadJson = JSONObject(payload)
            val duration = payloadJson.getDouble("duration")
            val data = json.optString("data")

            //DecodeBtyes
            trySaveBase64ToFile(data, outputPath, duration)
        } catch (e: Exception) {
            TLog.loge("HuoShanTTSGenerator", "requestHuoShan2Text", e)
            (-1).toLong()
        }
    }

    private fun trySaveBase64ToFile(data: String, outputPath: String, duration: Double): Long {
        val bytes = Base64.decode(
            data,
            0
        )
        FileUtils2.saveToFile(outputPath, bytes)
        // Example: a duration of 2.5 returns 2500000. A duration below 0.000001 truncates to 0,
        // which AacResultCallback reports as an error.
        return (duration * 1000000).toLong()
    }
}
