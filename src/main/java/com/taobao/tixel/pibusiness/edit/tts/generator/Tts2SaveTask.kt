/*
 * Background task for the second endpoint's result. It reads the duration from the nested payload,
 * base64-decodes the "data" field, writes those bytes unchanged to the owner's outputPath, and
 * returns the duration in microseconds. Any parse, decode or write error is logged and returns -1.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import android.util.Base64
import com.taobao.tao.log.TLog
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.task.Task
import org.json.JSONObject

class Tts2SaveTask(owner: Tts2ResultHandler, resultJson: String) : Task<Any>() {

    val owner: Tts2ResultHandler?
    val resultJson: String?

    init {
        this.owner = owner
        this.resultJson = resultJson
    }

    override fun doInBackground(): Any? {
        return saveAudio()
    }

    protected fun saveAudio(): Long {
        try {
            val jo = JSONObject(resultJson)
            // payload is a JSON string inside the JSON, so it is parsed a second time. A missing
            // payload or duration throws, which leads to -1.
            val payload = JSONObject(jo.getString("payload"))
            val duration = payload.getDouble("duration")
            val data = jo.optString("data")
            val decoded = Base64.decode(data, Base64.DEFAULT)
            FileUtil2.saveToFile(owner!!.outputPath, decoded)
            // The duration is treated as seconds: for example, 2.5 becomes 2500000 microseconds.
            return (duration * 1000000L).toLong()
        } catch (e: Exception) {
            TLog.loge("HuoShanTTSGenerator", "requestHuoShan2Text", e)
        }
        return -1
    }

}
