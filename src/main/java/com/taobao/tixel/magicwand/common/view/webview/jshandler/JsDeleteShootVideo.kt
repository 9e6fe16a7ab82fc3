package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.util.io.FileUtil

import java.io.File

object JsDeleteShootVideo : IJsHandler {
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        val filePath = JSON.parseObject(params).getString("video_url")
        if (filePath != null) {
            val file = File(filePath)
            // The whole folder holding the shot video is removed
            val deleteSuccess = FileUtil.delete(file.parentFile)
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
