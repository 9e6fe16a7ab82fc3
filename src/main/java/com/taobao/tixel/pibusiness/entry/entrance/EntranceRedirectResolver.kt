/*
 * Gathers the http media URLs from the videoURL param and from the path fields of the images JSON
 * array, resolves each one's redirect through a download task, writes the resolved URLs back into
 * params and then publishes. execute seeds resolvedUrls with those URLs as keys. With none it
 * publishes at once; otherwise it shows a loading dialog and, in a main-thread coroutine, awaits
 * resolveRedirect for each key in turn. RedirectTaskListener fills each value and resumes that
 * wait, so rewriteMediaUrls runs only after every key has a value, followed by dismissing the
 * dialog, publishing and finishing the activity.
 */
package com.taobao.tixel.pibusiness.entry.entrance

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSON
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.extern.download.DownloadFileTask
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pibusiness.publish.PublishHelper
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EntranceRedirectResolver : EntranceBase() {
    /**
     * Keys are the http media URLs found in params. Values are filled by RedirectTaskListener: the
     * resolved URL on success, or the original URL on failure.
     */
    internal val resolvedUrls: MutableMap<String, String> = mutableMapOf()

    /**
     * Accepts any params; execute itself returns false for null.
     */
    override fun checkParams(params: MutableMap<String, String>?): Boolean {
        return true
    }

    override fun execute(context: Context?, params: MutableMap<String, String>?): Boolean {
        if (params == null) return false

        var videoUrl = params["videoURL"]
        // Matches both http and https, so a local path such as /sdcard/a.mp4 is left out;
        // duplicate URLs share one key and are resolved once.
        if (!videoUrl.isNullOrEmpty() && videoUrl.startsWith("http")) {
            resolvedUrls[videoUrl] = ""
        }

        val imagesStr = params["images"]
        if (!imagesStr.isNullOrEmpty()) {
            val images = JSON.parseArray(imagesStr)
            if (images != null) {
                for (i in 0 until images.size) {
                    // A missing path becomes an empty string, which fails the http check below.
                    val path = images.getJSONObject(i)["path"]?.toString() ?: ""
                    if (path.startsWith("http")) {
                        resolvedUrls[path] = ""
                    }
                }
            }

        }

        // Passed unchanged to every download task, with "0" used when the param is absent.
        val httpRedirects = params["httpRedirects"] ?: "0"
        if (resolvedUrls.isNotEmpty()) {
            val act: Activity = context as Activity
            act.intent.putExtra(
                "entrance_retain_activity", true
            )
            val dialogController = LoadingDialogController(act)
            dialogController.show()

            //使用携程实现异步非组塞的http下载重定向
            CoroutineScope(Dispatchers.Main).launch {
                // Each call suspends until its listener resumes it, so the URLs resolve one after
                // another rather than in parallel.
                for (url in resolvedUrls.keys) {
                    resolveRedirect(url, httpRedirects)
                }

                // Must come after the loop, because until then the values are still the empty
                // placeholders.
                rewriteMediaUrls(params)
                dialogController.dismiss()
                PublishHelper.publishWithParams(act, params)
                if (!act.isFinishing) {
                    act.finish()
                }
            }
        } else {
            // With no http URLs, publishing happens right away with params unchanged and no
            // dialog.
            PublishHelper.publishWithParams(context as Activity, params)
        }
        return true
    }

    /**
     * The listener resumes with true on success and on failure alike, so the result only marks
     * completion.
     */
    private suspend fun resolveRedirect(url: String, httpRedirects: String) =
        suspendCoroutine<Boolean> {
            val task = DownloadFileTask.createTask(true).putParam("httpRedirects", httpRedirects)
                .putParam("url", url).build()
            GearManager.schedule(task, RedirectTaskListener(it, this, httpRedirects, url))
        }

    /**
     * 重写videoURL, images参数中的重定向链接, 并修改回params中
     */
    private fun rewriteMediaUrls(params: MutableMap<String, String>?) {
        if (params == null) return
        var videoUrl = params["videoURL"]
        if (!videoUrl.isNullOrEmpty() && videoUrl.startsWith("http")) {
            params["videoURL"] = resolvedUrls[videoUrl].toString()
        }

        var imagesArr = params["images"]
        if (!imagesArr.isNullOrEmpty()) {
            val images = JSON.parseArray(imagesArr)
            if (images != null) {
                var noChange = "";
                for (i in 0 until images.size) {
                    val path = images.getJSONObject(i)["path"]?.toString() ?: noChange
                    if (path.startsWith("http")) {
                        // Non-http paths keep their value, but the array is re-serialized into
                        // params either way.
                        images.getJSONObject(i)["path"] = resolvedUrls[path]
                    }

                }
                params["images"] = images.toJSONString()
            }
        }

    }
}
