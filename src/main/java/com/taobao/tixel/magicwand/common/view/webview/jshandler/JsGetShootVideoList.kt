/*
 * Lists recorded clip folders under the shoot record directory on a background pool thread and
 * sends them to the web page as JSON through the bridge callback. Each subfolder yields one entry,
 * and its video path, poster path, time and title all come from the folder name. Without a valid
 * login session the reply has no "data" field.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.os.AsyncTask
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.videoedit.VideoRetrieveUtil
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import java.io.File
import java.util.Date

object JsGetShootVideoList : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val result = JSONObject()

            if (Login.checkSessionValid()) {
                val files = JSONArray()
                // listFiles() returns null for a missing or unreadable directory, which gives an
                // empty list.
                File(StoragePaths.getShootHdRecordDir()).listFiles()?.forEach { file ->
                    val obj = JSONObject()
                    File(file, "video.mp4").absolutePath?.run {
                        obj.put("video_path", this)
                        // Divides the retrieved value by 1,000,000, so 15,000,000 becomes 15.0.
                        obj.put("duration", VideoRetrieveUtil.getVideoDuration(this).toFloat()/1000000)
                    }
                    obj.put("poster_path", "http://m.shortvideo.example/plj_hd/${file.name}${File.separator}poster.jpg")
                    file.name?.let {
                        // A digits-only name is read as epoch milliseconds for the time and
                        // formatted for the title; any other name, e.g. "clip", becomes the title,
                        // with the current time.
                        if (TextUtils.isDigitsOnly(it)) {
                            obj.put("time", it.toLong())
                            obj.put("title", UPDATE_FORMAT.format(Date(it.toLong())))
                        } else {
                            obj.put("time", System.currentTimeMillis())
                            obj.put("title", it)
                        }
                    }
                    files.add(obj)
                }

                result.put("data", files)
            }

            val resultString = result.toJSONString()
            callback.success(resultString)

            Log.d("js_bridge", "action: $action, params = $params, returns = $resultString")
        }
    }
}
