/*
 * Checks file paths on disk and reports bad ones. checkFiles runs checkFile on each path in turn.
 * checkFile logs the path, whether it exists and its length. It sends a tracking event with those
 * values and the current call stack whenever the file is missing or has length 0.
 */
package com.taobao.tixel.magicwand.business.smartcut

import android.text.TextUtils
import android.util.Log
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.file.FileUtils2
import java.io.PrintWriter
import java.io.StringWriter

/**
 * 文件校验器，用于检查文件是否存在与文件大小。
 * 在源文件不存在或大小为0时，根据路径进行上报
 */
object FileValidator {
    @JvmStatic
    fun checkFiles(pathList: List<String>) {
        if (pathList.isEmpty()) return

        pathList.forEach { checkFile(it) }
    }

    @JvmStatic
    fun checkFile(path: String?) {
        var isFileExist = false
        var fileSize = 0L
        val param = HashMap<String, String>()

        // A null or empty path is recorded as the text "null" and isFileExist stays false, so such
        // a path is always reported.
        if (TextUtils.isEmpty(path)) {
            param["path"] = "null"
        } else {
            isFileExist = FileUtils2.isFileExist(path)
            fileSize = FileUtils2.getFileLength(path)

            // path is non-null here because isEmpty returned false.
            param["path"] = path!!
            param["isFileExist"] = isFileExist.toString()
            param["fileSize"] = fileSize.toString()
        }

        Log.d(tagOf(this), "checkFileValid: path = $path, isFileExist = $isFileExist, fileSize = $fileSize")

        if (!isFileExist || fileSize == 0L) {
            // A new Throwable records the current call stack, so the event shows which caller
            // passed the bad path.
            param["method_stack"] = stackTraceToString(Throwable())
            TrackUtils.sendPageExposureSimple("main_track_file_invalid", "param", param)
        }
    }

    fun stackTraceToString(t: Throwable): String {
        val sw = StringWriter()
        t.printStackTrace(PrintWriter(sw))

        return sw.buffer.toString()
    }
}
