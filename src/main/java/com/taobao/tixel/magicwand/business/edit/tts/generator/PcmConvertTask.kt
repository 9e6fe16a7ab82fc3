/*
 * Decodes Base64 PCM from a v1 TTS response JSON and writes it to a temporary PCM file in the TTS
 * directory. It converts that file to AAC at the consumer's output path, deletes it and returns
 * the converter's Long result, or -1 on any exception.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import android.util.Base64
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.common.audio.aac.PcmToAacConverter
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.task.Task
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream

class PcmConvertTask(
    private val consumer: PcmConvertConsumer,
    private val resultJson: String
) : Task<Any?>() {

    override fun doInBackground(): Any {
        return convertPcm()
    }

    protected fun convertPcm(): Long {
        return try {
            val outputPath = consumer.outputPath
            val json = JSONObject(resultJson)
            val data = json.optString("data")


            //DecodeBtyes
            val result = trySaveBase64ToFile(data, outputPath)

            result
        } catch (e: Exception) {
            TLog.loge("HuoShanTTSGenerator", "requestHuoShan1Text", e)
            (-1).toLong()
        }
    }

    private fun trySaveBase64ToFile(data: String, outputPath: String): Long {
        val outputFile = File(outputPath)
        val bytes = Base64.decode(
            data,
            0
        )
        //Pcm文件存储路径
        val pcmSavePath = StoragePaths.getTtsDir() + "pcm" + System.currentTimeMillis()
        //写文件
        val fos = FileOutputStream(pcmSavePath)
        val stream = ByteArrayInputStream(bytes)
        val buf = ByteArray(1024)
        var numRead: Int
        // If copying fails, the stream is closed and the partial temporary file deleted before the
        // exception is rethrown to convertPcm, which turns it into -1.
        try {
            // Copies in 1024-byte chunks until read returns -1; for example, 2500 decoded bytes
            // are written as 1024, 1024 and 452.
            while (stream.read(buf).also { numRead = it } != -1) {
                fos.write(buf, 0, numRead)
            }
        } catch (e: Exception) {
            try {
                fos.close()
            } finally {
                FileUtils2.delete(pcmSavePath)
            }
            throw e
        }
        stream.close()
        fos.close()
        //转成aac
        val conver = PcmToAacConverter.convert(
            File(pcmSavePath),
            outputFile,
            24000
        )
        // The temporary PCM file is removed once conversion returns. The converter's value is
        // handed on, and PcmResultCallback treats only positive values as success.
        FileUtils2.delete(pcmSavePath)
        return conver
    }
}
