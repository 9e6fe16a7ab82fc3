/*
 * Engine calls that create, delete and copy files at paths supplied by the page, plus a lookup of
 * the app's external storage root. Each file call posts its work runnable together with a
 * RefreshLayoutRunnable in one ThreadManager.post. Only that second runnable receives the event,
 * so none of the file calls replies here. The home path lookup is answered at once.
 */
package com.taobao.tixel.pibusiness.tnode.module

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost
import com.taobao.tixel.pifoundation.util.PiLog
import com.taobao.tixel.pifoundation.util.thread.ThreadManager

class QpFileModule {
    companion object {
        /**
         * Keep for EngineCall
         * 创建文件目录
         */
        @JvmStatic
        @Keep
        fun createDirectory(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpFileModule", "createDirectory args = " + args.toJSONString())
            // fastjson's getString returns null for a missing key, and that null is passed on
            // unchecked.
            val path = args.getString("path")
            ThreadManager.post(1, CreateDirRunnable(path), RefreshLayoutRunnable(context))
        }

        @JvmStatic
        @Keep
        fun deleteFile(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpFileModule", "deleteFile args = " + args.toJSONString())
            val path = args.getString("path")
            ThreadManager.post(1, DeleteFileRunnable(path), RefreshLayoutRunnable(context))
        }

        @JvmStatic
        @Keep
        fun copyFile(context: EngineHost.DispatchEvent) {
            val args: JSONObject = context.args as JSONObject
            PiLog.logger.logd("QpFileModule", "copyFile args = " + args.toJSONString())
            val path = args.getString("path")
            // Both keys are read without checks, so either one may be null.
            val toPath = args.getString("toPath")
            ThreadManager.post(1, CopyFileRunnable(path, toPath), RefreshLayoutRunnable(context))
        }

        /**
         * Keep for EngineCall
         *
         *
         * 如沙盒环境
         */
        @JvmStatic
        @Keep
        fun sanboxHomePath(context: EngineHost.DispatchEvent) {
            PiLog.logger.logd("QpFileModule", "sanboxHomePath")
            // getExternalFilesDir(null) returns the app's files folder on external storage, or
            // null when that storage is unavailable. Its parent is the app's own external folder,
            // so a path ending in Android/data/<package>/files gives one ending in
            // Android/data/<package>.
            val baseDir = context.context.getExternalFilesDir(null)
            // When no folder is available, the page receives the literal string unknown instead of
            // an error.
            val result = baseDir?.parent ?: "unknown"
            val obj = JSONObject()
            obj["home"] = result
            ResponseHolder.sendResult(context, obj)
        }
    }
}
