/*
 * Creates and caches one OSS client per key and uploads local files with it. requireOss has to
 * succeed first. It fetches credentials and builds an OSSClient whose OssFederationProvider
 * refreshes them through the same OssEntry, then marks the entry READY. upload puts a file under
 * the given OSS path in the entry's bucket and reports the outcome through OssUploadCallback. A
 * missing client, missing credentials or a missing file fails at once.
 */
package com.taobao.tixel.magicwand.common.oss

import android.content.Context
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

object OssManager {
    /**
     * Keyed by the key passed to requireOss. An entry is removed when its credential fetch fails,
     * so a later call starts a new fetch.
     */
    private val map: MutableMap<String, OssEntry> = mutableMapOf()

    fun upload(
        ossEntry: OssEntry,
        ossPath: String,
        path: String,
        callback: (success: Boolean) -> Unit
    ) {
        if (ossEntry.oss != null && ossEntry.responseData != null) {

            val file = File(path)
            if (!file.exists()) {
                callback.invoke(false)
                return
            }
            val dataSize = file.length()
            val startTime = System.currentTimeMillis()
            // The object key is the OSS path plus the file name, e.g. ossPath a/b and file c.mp4
            // give a/b/c.mp4.
            val key: String = "$ossPath/" + file.name
            ossEntry.objectKey = key

            val put = PutObjectRequest(
                ossEntry.responseData!!.bucket,
                key,
                path
            )
            // 设置自定义进度回调
            put.progressCallback =
                ProgressLogger.INSTANCE as OSSProgressCallback<PutObjectRequest>


            ossEntry.oss!!.asyncPutObject(
                put,
                OssUploadCallback(
                    callback,
                    startTime,
                    ossEntry,
                    dataSize,
                    path
                )
            )
        } else {
            callback.invoke(false)
        }

    }

    fun isReady(ossEntry:OssEntry):Boolean{
        // Readiness here means credentials have been stored, whatever the value of state.
        return ossEntry.responseData != null
    }
    fun requireOss(context: Context, key: String, callback: (ossEntryRef: OssEntry?) -> Unit) {
        val ossEntry = map[key]
        // While an earlier call is still fetching for this key, a new OssInitTask is posted with a
        // 1000 ms delay instead of starting a second fetch.
        if (ossEntry?.state == OssEntry.INIT) {

            // 正在初始化，稍后重试
            val initTask = OssInitTask(context, key, callback)
            ThreadUtils.postDelayed(2, initTask, 1000L)


        } else if (ossEntry?.state == OssEntry.READY) {
            callback.invoke(ossEntry)
        } else {
            // The entry is stored as INIT before the fetch starts, so later calls for the same key
            // take the delayed branch above.
            val entry = OssEntry()
            entry.key = key
            map[key] = entry
            entry.state = OssEntry.INIT

            OssCredentialsFetcher.fetchCredentials(key) { dataBean ->
                if (dataBean == null) {
                    map.remove(key)
                    callback.invoke(null)
                }else{

                    entry.responseData = dataBean

                    // applicationContext is passed so the client does not keep a reference to the
                    // caller's context.
                    entry.oss = OSSClient(context.applicationContext, dataBean.endpoint, OssFederationProvider(entry, key))

                    // READY is set only after oss and responseData are assigned, so a READY entry
                    // always has both when passed to upload.
                    entry.state = OssEntry.READY
                    callback(entry)
                }
            }
        }
    }
}
