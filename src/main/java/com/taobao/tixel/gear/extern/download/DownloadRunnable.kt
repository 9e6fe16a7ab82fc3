/*
 * Downloads a URL with a plain HTTP GET on the executor thread and streams the body into filePath
 * in 4096-byte chunks. A 200 response posts the path as the task result; any other status, or an
 * IOException, posts an error instead. The finally block resumes the waiting coroutine with true
 * whatever the outcome, then disconnects.
 */
package com.taobao.tixel.gear.extern.download

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DownloadRunnable constructor(private val continuation: Continuation<Boolean>, private val owner: DownloadFileTask, private val url: String, private val filePath: String) : Runnable {

    override fun run() {
        var con: HttpURLConnection? = null
        try {
            try {
                val targetFile = File(filePath)
                val fileParentDir = targetFile.parentFile
                // Parent folders must exist before FileOutputStream can create the file.
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs()
                }
                con = URL(url).openConnection() as HttpURLConnection
                con.requestMethod = "GET"
                val httpUserAgentKey = "User-Agent"
                val httpUserAgent = "nowebp_guangguang"
                con.setRequestProperty(httpUserAgentKey, httpUserAgent)
                val responseCode = con.responseCode
                // Only a 200 counts as success. Every other code becomes an error whose message
                // carries that code.
                if (responseCode == 200) {
                    BufferedInputStream(con.inputStream).use { inputStream ->
                        FileOutputStream(filePath).use { outputStream ->
                            val bytes = ByteArray(4096)
                            while (true) {
                                val count = inputStream.read(bytes)
                                // read returns -1 at the end of the stream. Otherwise it may
                                // return fewer than 4096 bytes, so only count bytes are written.
                                if (count == -1) {
                                    break
                                }
                                outputStream.write(bytes, 0, count)
                            }
                        }
                    }
                    DownloadFileTask.postResult(owner, filePath)
                } else {
                    DownloadFileTask.postError(owner, Throwable("code[$responseCode] message[response error]"))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                DownloadFileTask.postError(owner, e)
            }
        } finally {
            // The resume sits in finally so the suspended run never waits forever, even on a
            // failure.
            continuation.resume(true)
            con?.disconnect()
        }
    }

}
