/*
 * Background task for the first endpoint's result. It decodes the base64 "data" field of the
 * response JSON into a temporary PCM file under the TTS directory. It then converts that file to
 * AAC at the owner's outputPath with AudioConverter and returns the duration the converter
 * reports. Any failure is logged and turned into -1, which Tts1ResultCallback reports as
 * onError(-1).
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import android.util.Base64
import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.common.audio.codec.AudioConverter
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.task.Task
import com.taobao.tixel.pimarvel.util.PathUtil
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream

class Tts1PcmConvertTask(owner: Tts1ResultHandler, resultJson: String) : Task<Any>() {

    val owner: Tts1ResultHandler?
    val resultJson: String?

    init {
        this.owner = owner
        this.resultJson = resultJson
    }

    /**
     * The Long result is boxed as Any, and Tts1ResultCallback casts it back.
     */
    override fun doInBackground(): Any? {
        return convertPcmToAac()
    }

    protected fun convertPcmToAac(): Long {
        try {
            // outputPath is read through the owner handler, which must be non-null here.
            val outFile = File(owner!!.outputPath)
            val data = JSONObject(resultJson).optString("data")
            val decoded = Base64.decode(data, Base64.DEFAULT)
            // A millisecond timestamp makes the temporary name differ between conversions started
            // at different times.
            val pcmFilePath = PathUtil.getTtsDir() + "pcm" + System.currentTimeMillis()
            val fos = FileOutputStream(pcmFilePath)
            val sbs = ByteArrayInputStream(decoded)
            val buf = ByteArray(1024)
            var len = 0
            try {
                // Copies in 1024-byte chunks; `also` stores the read count in len before it is
                // compared with -1.
                while (sbs.read(buf).also { len = it } != -1) {
                    fos.write(buf, 0, len)
                }
            } catch (e: Exception) {
                try {
                    fos.close()
                } finally {
                    FileUtil2.delete(pcmFilePath)
                }
                throw e
            }
            sbs.close()
            fos.close()

            val duration = try {
                AudioConverter.convert(File(pcmFilePath), outFile, 24000)
            } finally {
                // The intermediate PCM file is only needed for the conversion, so it is removed
                // once the conversion ends, whether or not it succeeded.
                FileUtil2.delete(pcmFilePath)
            }
            return duration
        } catch (e: Exception) {
            TLog.loge("HuoShanTTSGenerator", "requestHuoShan1Text", e)
        }
        return -1
    }

}
