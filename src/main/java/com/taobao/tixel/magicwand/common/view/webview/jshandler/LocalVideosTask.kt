/*
 * Builds a JSON listing of locally recorded videos on a worker thread and returns it through the
 * bridge callback. Each child of the shoot HD record directory becomes one item with a video path,
 * a duration, a poster URL, a time and a title. With no valid login session the reply is an empty
 * object without a data key.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import java.io.File
import java.util.Date

internal class LocalVideosTask(val callback: WVCallBackContext, val action: String, val params: String) : Runnable {

    override fun run() {
        val rootObj = JSONObject()
        if (Login.checkSessionValid()) {
            val dataArray = JSONArray()
            val videoDir = File(StoragePaths.getShootHdRecordDir())
            // listFiles gives null for a missing or unreadable directory; data is then an empty
            // array.
            val children = videoDir.listFiles()
            if (children != null) {
                for (file in children) {
                    val item = JSONObject()
                    // Every child gets an item, and its video path is always video.mp4 inside that
                    // child.
                    val videoPath = File(file, "video.mp4").absolutePath
                    if (videoPath != null) {
                        item.put("video_path", videoPath)
                        // The raw duration is divided by 1,000,000 as a float, so 5,500,000
                        // becomes 5.5.
                        item.put("duration", VideoUtils.getVideoDuration(videoPath).toFloat() / 1000000)
                    }

                    // The poster URL is built from the child's name followed by poster.jpg.
                    item.put("poster_path", "http://m.app.example/plj_hd/${file.name}${File.separator}poster.jpg")
                    var title = file.name
                    if (title != null) {
                        // folders named by a timestamp get a formatted date as title
                        if (TextUtils.isDigitsOnly(title)) {
                            // A digit-only name is read as a millisecond timestamp, used both as
                            // time and for the formatted title.
                            item.put("time", title.toLong())
                            title = DateFormats.getDateFormat().format(Date(title.toLong()))
                        } else {

                            // Other names keep their own name as title and take the current time,
                            // so their time differs on each call.
                            item.put("time", System.currentTimeMillis())
                        }
                        item.put("title", title)
                    }

                    dataArray.add(item)
                }
            }
            rootObj.put("data", dataArray)
        }
        val ret = rootObj.toJSONString()
        // The reply is sent from the pool thread that runs this task, not from the thread that
        // called the handler.
        callback.success(ret)
        Log.d("js_bridge", "action: ${action}, params = ${params}, returns = ${ret}")

    }
}
