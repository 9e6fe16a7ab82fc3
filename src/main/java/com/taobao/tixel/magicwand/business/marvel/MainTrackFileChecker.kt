/*
 * Reports main-track files that are missing or empty to analytics. For a single path, it checks
 * existence and length, logs the result, and sends a "main_track_file_invalid" event with the
 * path, both checks and the caller's stack trace. The list overload runs that check for each entry
 * in order.
 */
package com.taobao.tixel.magicwand.business.marvel

import android.text.TextUtils
import android.util.Log
import com.taobao.tixel.magicwand.base.TAG
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.io.FileUtil
import java.io.PrintWriter
import java.io.StringWriter
import java.util.HashMap

object MainTrackFileChecker {

    @JvmStatic
    fun checkFileValid(path: String?) {
        // These defaults make a null or empty path count as invalid, so it is reported with only
        // path "null" in the event.
        var fileSize: Long = 0L
        var isFileExist: Boolean = false
        val checkInfo = HashMap<String, String>()
        if (!TextUtils.isEmpty(path)) {
            isFileExist = FileUtil.isFileExist(path)
            fileSize = FileUtils2.getFileLength(path)
            checkInfo["path"] = path!!
            checkInfo["isFileExist"] = isFileExist.toString()
            checkInfo["fileSize"] = fileSize.toString()

        } else {
            checkInfo["path"] = "null"
        }
        Log.d(
            this@MainTrackFileChecker.TAG,
            "checkFileValid: path = $path, isFileExist = ${isFileExist}, fileSize = $fileSize"
        )
        // An existing 0-byte file gives true and 0 and is reported; an existing 1024-byte file
        // gives true and 1024 and sends nothing.
        if (!isFileExist || fileSize == 0L) {
            // The Throwable is never thrown; it only records the current call stack.
            checkInfo["method_stack"] = getTrace(Throwable())
            UTHelper.statControlClick(
                "main_track_file_invalid",
                "param",
                checkInfo
            )
        }
    }

   @JvmStatic
    fun checkFileValid(pathList: List<String>) {
        // An empty list checks nothing and sends no event.
        if (pathList.isEmpty()) {
            return
        }
        for (path in pathList) {
            checkFileValid(path)
        }

    }

    /**
     * Prints the throwable's stack trace into an in-memory writer and returns the text, including
     * its "java.lang.Throwable" header line.
     */
    fun getTrace(t: Throwable): String {
        val stringWriter = StringWriter()
        val writer = PrintWriter(stringWriter)
        t.printStackTrace(writer)
        var trace: String = stringWriter.getBuffer().toString()
        return trace
    }

}
