/*
 * Saves a local video to the device media store once storage permission is granted. The file path
 * comes from the "video_url" field of params and is copied under a timestamped name into the
 * "Camera" folder. The save counts as done only if the returned path exists on disk. The result
 * goes back through callback and is also shown as a toast.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.fastjson.JSON
import com.taobao.taopai.utils.TPFileUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.util.ToastUtils
import java.io.File

object JsSaveAlbumShootVideo : IJsHandler {
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        // Assumes the WebView context is an Activity, as the permission request needs one.
        val context = callback.webview.context as Activity
        PermissionHelper.requestStoragePermission(context, Runnable {
            val jsonObject = JSON.parseObject(params)
            val url = jsonObject.getString("video_url")

            // Stays false when video_url is absent or when the copy or path check throws, since
            // the exception is swallowed.
            var saveSuccess = false
            url?.let {
                try {
                    val tempFile = File(url)
                    // The millisecond timestamp in the name keeps repeated saves from sharing a
                    // file name.
                    val saveShootPath = TPFileUtils.guardedCopyVideoToMediaStore(MagicWandApplication.getContext(), tempFile, "shoot_hd_${System.currentTimeMillis()}.mp4", "Camera")
                    val file = File(saveShootPath)
                    saveSuccess = file.exists()
                } catch (e: Exception) {
                }

            }

            if (saveSuccess) {
                callback.success()
            } else {
                // Failure is still sent through success, carrying the "HY_FAILED" marker, so the
                // page must inspect the payload.
                callback.success("HY_FAILED")
            }

            ToastUtils.toastShow(callback.webview.context, ResourceUtil.getString(if (saveSuccess) R.string.save_success else R.string.save_fail))
        })


    }

}
