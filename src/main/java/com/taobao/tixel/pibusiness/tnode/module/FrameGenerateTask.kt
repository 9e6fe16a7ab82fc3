/*
 * Extracts frames from a video at the requested times, saves each one as a PNG in a qp_genframe
 * folder under the external cache path, and collects time and path pairs. The outcome is handed to
 * GenFrameCallbackTask, posted through ThreadManager.postOnce, whether it is the JSON or a caught
 * throwable. That task also receives this runnable, which carries the event.
 */
package com.taobao.tixel.pibusiness.tnode.module

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils
import com.taobao.taopai.business.util.MediaUtil
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost
import com.taobao.tixel.pifoundation.util.PiLog
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.util.PathUtil
import java.io.File
import java.util.UUID

/**
 * millis is a start time from the caller and is used only to log how long generation took.
 */
class FrameGenerateTask(private val width:Int,private val height:Int,private val times:JSONArray,private val videoPath:String,private val millis:Long,val context:EngineHost.DispatchEvent):Runnable{
    override fun run() {
        var failed = false
        var throwable: Throwable? = null
        var json = JSONObject()
        try {
            val resultArray = JSONArray()

            // 计算出帧图片输出尺寸
            val size = width.coerceAtLeast(height)
            val outDir = File(PathUtil.getExternalCachePath(), "qp_genframe")
            for (i in 0 until times.size) {
                val time: Float = times.getFloat(i)
                // The millisecond timestamp plus a random UUID keeps file names distinct, both
                // across calls and within one loop.
                val outFile = File(outDir, "${System.currentTimeMillis()}_${UUID.randomUUID()}.png")
                // Each time is scaled by 1000 and truncated, so 2.25 becomes 2250.
                val outBitmap = MediaUtil.getKeyFrame(videoPath, (time* 1000).toLong(), size)
                BitmapLoadUtils.saveBitmapToFile(outBitmap, outFile)
                resultArray.add(JSONObject().apply {
                    this["time"] = time
                    this["path"] = outFile.absolutePath
                })
            }
            json["result"] = resultArray
            val during = System.currentTimeMillis() - millis
            PiLog.logger.logd("QpKitModule", "generateFrame during:$during")
            PiLog.logger.logd("QpKitModule", "generateFrame result:" + json.toJSONString())
        } catch (t: Throwable) {
            failed = true
            throwable = t
        }
        // This is posted outside the try, so the callback task runs on both success and failure.
        ThreadManager.postOnce(2, GenFrameCallbackTask(this, failed, throwable, json))
    }
}
