/*
 * Deletes the folder holding a shot video for a JS bridge call, taking video_url from the JSON
 * params and answering plain success, or success with HY_FAILED when the path is absent, outside
 * the record folder or not deleted.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.util.io.FileUtil

import java.io.File

object JsDeleteShootVideo : IJsHandler {
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        val filePath = JSON.parseObject(params).getString("video_url")
        // canonicalFile resolves ".." segments and links before the prefix check, and a null
        // video_url leaves videoDir null.
        val videoDir = filePath?.let { File(it).canonicalFile.parentFile }
        // The whole folder holding the shot video is removed, when it lies inside the shot video folder
        if (videoDir != null && videoDir.path.startsWith(File(StoragePaths.getShootHdRecordDir()).canonicalPath + File.separator)) {
            val deleteSuccess = FileUtil.delete(videoDir)
            if (deleteSuccess) {
                callback.success()
            } else {
                callback.success("HY_FAILED")
            }
        } else {
            callback.success("HY_FAILED")
        }
    }
}
