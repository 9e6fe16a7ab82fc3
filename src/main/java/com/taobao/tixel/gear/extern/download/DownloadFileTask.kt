/*
 * Downloads one URL to a local file and returns the file's path as the task result. validateParams
 * must run before run, because it fills mUrl and mPath and chooses the transport. run returns at
 * once if the file already exists. Otherwise it may resolve one redirect, then suspends on either
 * a plain HTTP DownloadRunnable or the download library. DownloadCallback and DownloadRunnable
 * report back through the companion post functions, which set the result, error or progress on the
 * task.
 */
package com.taobao.tixel.gear.extern.download

import android.os.AsyncTask
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.download.DownloadManager2
import com.taobao.download.request.DownloadItem
import com.taobao.download.request.DownloadRequest
import com.taobao.tao.log.TLog
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.gear.digest.Md5Hasher
import com.taobao.tixel.gear.digest.UrlUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.suspendCoroutine

/**
パラメータ
<ul>
<li>url 文件下载地址</li>
<li>system 0为系统下载或1为通用下载</li>
<li>path 下载的文件的路径</li>
<li>httpRedirects 0为直接下载url或1为先进行重定向获取路径后下载</li>
</ul>

返回值
<ul>
<li>path</li>
</ul>
 */
class DownloadFileTask : Task2<Any>() {

    /**
     * This is the default folder, common_download under the app's external files dir, used when
     * the params give no path.
     */
    private var downloadDir: File
    private lateinit var mUrl: String
    private var followRedirects: Boolean = false
    private lateinit var mPath: String
    /**
     * The id stays 0 until requestTbDownload starts a library download, and cancel checks for
     * that.
     */
    private var downloadId: Int = 0
    /**
     * When true, run uses the plain HTTP runnable; when false, it uses the download library.
     */
    private var system: Boolean = false

    init {
        val context = GearManager.getApplicationContext()
        downloadDir = File(context.getExternalFilesDir(null), "common_download")
    }

    /**
     * Connects with automatic redirects turned off and returns the Location header only for a 301
     * or 302 response. Any other status, or a logged exception, gives null. The connection is
     * disconnected in every case.
     */
    private fun resolveRedirect(url: String): String? {
        var isRedirected: String? = null
        var dConn: HttpURLConnection? = null
        try {
            dConn = URL(url).openConnection() as HttpURLConnection
            dConn.instanceFollowRedirects = false
            dConn.connect()
            if (dConn.responseCode == HttpURLConnection.HTTP_MOVED_TEMP || dConn.responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                isRedirected = dConn.getHeaderField("Location")
            }
        } catch (e: Exception) {
            TLog.loge(TAG, "requestLocation", e)
        } finally {
            dConn?.disconnect()
        }
        return isRedirected
    }

    /**
     * Suspends until DownloadCallback resumes it on error or finish. The target path is split into
     * a store folder and a file name, so /a/b/c.mp4 becomes store path /a/b and item name c.mp4.
     */
    private suspend fun requestTbDownload(url: String, filePath: String): Boolean = suspendCoroutine { continuation ->
        GearLog.logd(TAG, "requestTbDownload url[${url}] filePath[${filePath}]")
        val request = DownloadRequest()
        request.downloadParam.bizId = "qinpai"
        val item = DownloadItem()
        val targetFile = File(filePath)
        val fileParentDir = targetFile.parentFile
        if (!fileParentDir.exists()) {
            fileParentDir.mkdirs()
        }
        item.name = targetFile.name
        item.url = url
        request.downloadParam.fileStorePath = targetFile.parent
        request.downloadParam.useCache = false
        request.downloadList.add(item)
        // The returned id is kept so cancel can stop this download.
        downloadId = DownloadManager2.getInstance().download(request, DownloadCallback(continuation, this@DownloadFileTask, url, filePath))
    }

    /**
     * The serial executor runs these plain downloads one at a time, in the order they are queued.
     * The coroutine stays suspended until DownloadRunnable resumes it.
     */
    private suspend fun requestDownload(url: String, filePath: String): Boolean = suspendCoroutine { continuation ->
        GearLog.logd(TAG, "requestDownload url[${url}] filePath[${filePath}]")
        val executor = AsyncTask.SERIAL_EXECUTOR
        executor.execute(DownloadRunnable(continuation, this@DownloadFileTask, url, filePath))
    }

    /**
     * An existing file at mPath is returned as the result without any network access. The Boolean
     * from either request is ignored, because the outcome arrives through setResult or
     * setThrowable.
     */
    override suspend fun run() {
        if ((File(mPath)).exists()) {
            GearLog.logd(TAG, "file[${mPath}] is exists")
            setResult(mPath)
            return
        }

        if (followRedirects) {
            // When no redirect is found, the original URL is kept.
            mUrl = resolveRedirect(mUrl) ?: mUrl
        }

        if (system) {
            requestDownload(mUrl, mPath)
        } else {
            requestTbDownload(mUrl, mPath)
        }
    }

    override fun buildResultJson(result: Any?): JSONObject {
        // The result is the path string passed to setResult, wrapped as {"path": ...}.
        return buildPathResult(result as String?)
    }

    override fun cancel() {
        super.cancel()
        // Only library downloads get a nonzero id, so only those are cancelled here.
        if (downloadId != 0) {
            DownloadManager2.getInstance().cancel(downloadId)
        }
    }

    fun buildPathResult(filePath: String?): JSONObject {
        val result = JSONObject()
        result["path"] = filePath
        return result
    }

    override fun serialize(json: JSONObject?): String {
        json?.let {
            // The key is the MD5 hex of url, or of fileUrl when url is absent, so tasks for the
            // same URL share a key whatever their path or transport.
            val url = it.getString("url") ?: it.getString("fileUrl")
            return Md5Hasher.md5Hex(url)
        }
        return super.serialize(json)
    }

    override fun validateParams(params: JSONObject): Boolean {
        // When the key is absent, system keeps its current value, which starts as false.
        if (params.containsKey("system")) {
            system = params.getBooleanValue("system")
        }

        // url takes priority over fileUrl. If both are missing the URL is empty, and validation
        // fails on the last line.
        mUrl = params.getString("url") ?: params.getString("fileUrl") ?: ""
        // Redirects are resolved only when httpRedirects is exactly 1; a missing key reads as 0.
        followRedirects = params.getIntValue("httpRedirects") == 1
        // The default name is the MD5 hex of the URL followed by whatever
        // UrlUtils.getFileExtension returns for it. It is computed even before the URL is checked
        // for emptiness.
        mPath = params.getString("path") ?: (downloadDir.absolutePath + File.separator + Md5Hasher.md5Hex(mUrl) + UrlUtils.getFileExtension(mUrl))
        return !TextUtils.isEmpty(mUrl)
    }

    companion object {
        const val TAG: String = "DownloadFileTask"
        fun createTask(runInMainThread: Boolean): TaskBuilder {
            return TaskBuilder().setName("downloadFile").setRunInMainThread(runInMainThread)
        }

        /**
         * The download callbacks use these entry points to report into the task they belong to.
         */
        fun postProgress(task: DownloadFileTask, progress: Float) {
            task.notifyProgress(progress)
        }

        fun postResult(task: DownloadFileTask, result: String) {
            task.setResult(result)
        }

        fun postError(task: DownloadFileTask, error: Throwable) {
            task.setThrowable(error)
        }
    }
}
