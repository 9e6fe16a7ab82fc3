/*
 * Routes the publish flow to an external app and gates export behind an announcement.
 * showPlacardOrInvoke reads a stored boolean and either runs the callback at once or hands it to
 * PublishPlacardDialog. openDiantaoShare builds the publish-page URI with mediaId, uid and channel
 * query parameters. It URL-encodes that whole URI and appends it to the gateway prefix, so it
 * travels as the single targetUrl value. It then starts an activity for the result and tracks
 * success or failure.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.publish.PublishPlacardDialog
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.storage.PrefsHelper
import com.taobao.tixel.util.thread.ThreadUtils
import java.net.URLEncoder

class AlternativePublishHelper {

    companion object {
        private val helperFlag = 0
        // 处理深度链接
        private val gatewayPrefix = "liveshare://gateway.example/gateway/index.htm?source=qinpai&targetUrl="
        private val publishPageUrl = "liveshare://publish.example/videopublish/publish.html"

        fun flagValue() = helperFlag


        @JvmStatic
        fun showPlacardOrInvoke(context: Context, callback: () -> Unit) {
            // 等于false的时候，要出现公告
            val isExpose = PrefsHelper.getBoolean(context, "publish_placrad_flag", false)
            if (isExpose) {
                callback.invoke()
                return
            } else {
                // The callback is passed to the dialog instead of being invoked here, so when it
                // runs is up to the dialog.
                val dialog = PublishPlacardDialog(context, callback)
                dialog.show()
            }
        }


        /**
         * 跳转到点淘的分享页面
         */
        fun openDiantaoShare(activity: Activity, mediaId: Long) {
            try {
                val targetUrl = publishPageUrl
                val uri = Uri.parse(targetUrl).buildUpon().appendQueryParameter("mediaId", mediaId.toString()).appendQueryParameter("uid", Login.getUserId()).appendQueryParameter("channel", "qinpai")
                val diantaoUrl = uri.toString()
                // Encoding the whole publish URI escapes its own ? and & so they are not read as
                // gateway parameters; the one-argument URLEncoder.encode uses the platform default
                // charset.
                val encodeDiantaoUrl = URLEncoder.encode(diantaoUrl)

                val gatewayUrl = gatewayPrefix + encodeDiantaoUrl

                val intent = Intent()
                intent.data = Uri.parse(gatewayUrl)
                // CLEAR_TASK together with NEW_TASK makes the target start in a fresh task,
                // clearing any activities already in the task it would join.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
                TrackUtils.sendPageExposureSimple("diantao", "open", hashMapOf("result" to "succeed"))
            } catch (e: Throwable) {
                TrackUtils.sendPageExposureSimple("diantao", "open", hashMapOf("result" to "failed"))
                ThreadUtils.postDelayed(2, OpenLiveAppGuideRunnable.INSTANCE, 2000L)
            }

        }

        fun openWithPath(activity: Activity, path: String) {
            // Nothing runs for a finishing activity or an empty path.
            if (activity.isFinishing || TextUtils.isEmpty(path))
                return

            runTask(path, 0, ActivityHolder(activity))
        }

        private fun runTask(path: String, flag: Int, task: TaskCallback) {
        }

        interface TaskCallback
    }
}
