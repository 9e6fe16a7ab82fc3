/*
 * Copies the local video named by the "video_url" field of params into the media store under
 * "Camera", with a timestamped shoot_hd_ file name. It replies to the page with success or
 * "HY_FAILED", then shows a matching toast.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.fastjson.JSON
import com.taobao.taopai.utils.TPFileUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.ToastUtils
import java.io.File

class SaveVideoTask(private val params: String, private val callback: WVCallBackContext) : Runnable {
    override fun run() {
        // A missing "video_url" key yields null and ends in the failure reply.
        val path = JSON.parseObject(params).getString("video_url")
        var ok = false
        if (path != null) {
            try {
                val mediaPathUri = TPFileUtils.guardedCopyVideoToMediaStore(MagicWandApplication.getContext(), File(path), "shoot_hd_${System.currentTimeMillis()}.mp4", "Camera")
                // Success requires the returned path to name an existing file. Any exception from
                // the copy leaves ok false.
                ok = File(mediaPathUri).exists()
            } catch (e: Exception) {
                //保存失败
            }
        }

        if (ok) {
            callback.success()
        } else {
            callback.error("HY_FAILED")
        }
        ToastUtils.toastShow(callback.webview.context, ResourceUtils.getString(if (ok) R.string.save_success else R.string.save_fail))
    }
}
