/*
 * Handles a JS bridge call that deletes the folder holding a recorded video. It reads "video_url"
 * from the JSON params and resolves the file's canonical parent folder. It deletes that folder
 * only when it lies below the canonical shoot record folder, and answers success or "HY_FAILED".
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import com.alibaba.fastjson.JSON

import java.io.File

import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.util.file.FileUtils2

object DeleteVideoHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        val jsonObject = JSON.parseObject(params)
        val fileUrl = jsonObject.getString("video_url")
        // Only a folder inside the shot video folder is removed
        val videoDir = fileUrl?.let { File(it).canonicalFile.parentFile }
        // The trailing separator keeps a sibling such as "rec2" from matching "rec" and rejects
        // the record folder itself: with record dir /a/rec, /a/rec/x/v.mp4 passes, but
        // /a/rec/v.mp4 gives /a/rec and fails.
        if (null != videoDir && videoDir.path.startsWith(File(StoragePaths.getShootHdRecordDir()).canonicalPath + File.separator)) {
            val deleteResult = FileUtils2.delete(videoDir)
            if (deleteResult) {
                callback.success()
            } else {
                callback.error("HY_FAILED")
            }
        } else {
            callback.error("HY_FAILED")
        }
    }
}
