/*
 * Hands finished exports to publishing flows. A stored preference decides whether a notice dialog
 * is shown before the publish callback runs. handlePublished sends the publish id in a backend
 * request and can broadcast success locally. startDiantaoPublish polls for the newest local video
 * through getLatestVideoBean and passes its id to gotoDiantaoPublish, which opens an external app
 * by deep link. If that app cannot be opened, a download guide is shown instead.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.export.progress.VideoExportStatHelper
import com.taobao.tixel.magicwand.business.publish.PublishPlacardDialog
import com.taobao.tixel.magicwand.business.select.base.model.LocalMediaLoaderHelper
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.magicwand.common.network.publish.PublishContentRequestParam
import com.taobao.tixel.magicwand.common.network.publish.PublishContentResponseData
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pifoundation.arch.ActivityMonitor
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.thread.ThreadManager
import io.reactivex.functions.Consumer
import java.net.URLEncoder

class PublishHandler {
    companion object {
        @JvmStatic
        fun checkShowPublishPlacardDialog(
            context: Context,
            callback: () -> Unit
        ) {
            // The flag defaults to false, so on a fresh install the dialog is shown and the
            // callback is handed to it rather than called here.
            val hasChecked = PreferencesUtils.getBoolean(context, "publish_placrad_flag", false)
            if (hasChecked) {
                callback()
            } else {
                PublishPlacardDialog(context, callback).show()
            }
        }

        @SuppressLint("CheckResult")
        fun handlePublished(context: Context, publishContentId: String) {
            Log.d("PublishHandler", "uploadContentId:${publishContentId}")
            // An empty id returns before any stat or request is made; a non-empty id that is not
            // numeric makes toLong below throw.
            if (TextUtils.isEmpty(publishContentId)) {
                return
            }
            VideoExportStatHelper.statPublish(publishContentId)
            // The session values are read now, before the request, so the success handler uses the
            // values from call time, not from when the response arrives.
            val sourceType = Session.getStringExtra("source_type")
            val liveId = Session.getStringExtra("liveId")
            val liveHighlightId =
                Session.getStringExtra("sourceLiveHighlightId")
            val requestData =
                PublishContentRequestParam(publishContentId.toLong(), liveHighlightId, sourceType)
            RequestBuilder(requestData, PublishContentResponseData.PublishContentResponse::class.java)
                .setTarget("mtop.alibaba.tspeditor.app.video.publish.extra", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map { it.data }
                .subscribe(Consumer { result: PublishContentResponseData ->
                    Log.d("VideoExportPresenter", "uploadContentId ${result.status}")
                    // Notify the live highlight source that the publish succeeded
                    if (!TextUtils.isEmpty(sourceType) &&
                        !TextUtils.isEmpty(liveId) &&
                        !TextUtils.isEmpty(liveHighlightId)
                    ) {
                        // The broadcast is local to this process and is sent only when sourceType,
                        // liveId and sourceLiveHighlightId are all non-empty; otherwise a
                        // successful response is only logged.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                            Intent("action.publish.report.success").putExtra("sourceType", sourceType)
                                .putExtra("liveId", liveId).putExtra("sourceLiveHighlightId", liveHighlightId)
                        )
                    }
                }, Consumer {
                    // A failed request is only logged; nothing is retried and no broadcast is
                    // sent.
                    Log.e("VideoExportPresenter", "uploadContentId fail!")
                })
        }

        var diantaoPerm = 0
        private var diantaoRequestting = false

        /**
         * Returns the stored entry for key, or a newly built PublishPerm when the key is missing,
         * so callers never get null.
         */
        private fun getPerm(map: Map<String, out PublishPerm>, key: String): PublishPerm {
            return if (map.containsKey(key)) map[key]!! else PublishPerm()
        }

        fun startDiantaoPublish(activity: Activity, path: String) {
            // A finishing activity or an empty path stops the flow before any media lookup is
            // scheduled.
            if (activity.isFinishing || TextUtils.isEmpty(path)) {
                return
            }
            getLatestVideoBean(path, 0, object : VideoBeanCallback {
                override fun onGet(bean: LocalVideoBean?) {
                    try {
                        // A null bean means every lookup attempt in getLatestVideoBean failed, so
                        // the user gets a toast instead of a launch.
                        if (bean == null) {
                            ToastUtils.toastShow(activity, "视频丢失")
                            return
                        }
                        gotoDiantaoPublish(activity, bean.id)
                    } catch (th: Throwable) {
                    }
                }
            })
        }

        fun gotoDiantaoPublish(activity: Activity, mediaId: Long) {
            try {
                // The user id and media id go into the inner target URL as query parameters.
                val targetUrl = Uri.parse(DIANTAO_PUBLISH_URI_TARGET_URL)
                    .buildUpon()
                    .appendQueryParameter("mediaId", mediaId.toString())
                    .appendQueryParameter("uid", Login.getUserId())
                    .appendQueryParameter("channel", "qinpai")
                    .toString()
                // The whole target URL is encoded and appended as the value of the prefix's
                // targetUrl parameter. Because of this, its own query parameters stay inside that
                // value and are not read as parameters of the outer link.
                val newUri =
                    DIANTAO_PUBLISH_URI_PREFIX + URLEncoder.encode(targetUrl)
                val intent =
                    Intent()
                intent.data = Uri.parse(newUri)
                intent.flags = 805339136
                // If no installed app handles the deep link, this throws, and control goes to the
                // catch block below.
                activity.startActivity(intent)
                UTHelper.statControlClick(
                    "diantao",
                    "open",
                    mutableMapOf("result" to "succeed")
                )
            } catch (th: Throwable) {
                UTHelper.statControlClick(
                    "diantao",
                    "open",
                    mutableMapOf("result" to "failed")
                )
                // The app could not be opened: guide the user to download it
                ThreadManager.postDelayed(2, Runnable {
                    Navigator.openAppGuideDownload(
                        ActivityMonitor.getCurrentActivity(),
                        "导出并发布到点淘APP",
                        "com.taobao.live"
                    )
                }, 2000L)
            }

        }


        // Retries until the exported video shows up in the media store
        private fun getLatestVideoBean(
            path: String,
            loopTime: Int,
            callback: VideoBeanCallback
        ) {
            // The first lookup runs at once on the caller's thread; retries run through
            // ThreadManager.postDelayed. The path argument is only passed along and is not used in
            // the lookup.
            val latestVideoBean: LocalVideoBean? = LocalMediaLoaderHelper.getLatestVideoBean()
            if (latestVideoBean != null) {
                callback.onGet(latestVideoBean)
            } else if (loopTime > MAX_LOOP_TIMES) {
                callback.onGet(null)
            } else {
                ThreadManager.postDelayed(2, Runnable {
                    getLatestVideoBean(
                        path,
                        loopTime + 1,
                        callback
                    )
                }, INTERVAL_TIME)
            }
        }


        /**
         * onGet is called exactly once per lookup chain, with either the found bean or null after
         * the retries run out.
         */
        interface VideoBeanCallback {
            fun onGet(bean: LocalVideoBean?)
        }



        private val DIANTAO_PUBLISH_URI_PREFIX =
            "taobaoliveshare://xevddy.com/gateway/index.htm?source=qinpai&targetUrl="
        private val DIANTAO_PUBLISH_URI_TARGET_URL =
            "taobaoliveshare://m.taobaolive.com/videopublish/publish.html"
        private const val INTERVAL_TIME = 500L
        private const val MAX_LOOP_TIMES = 3
        private const val GUESS_PERM_QUALIFICATION_DETAIL_URL =
            "https://www.yuque.com/qinpaiapp/ngd5zk/hbss2l"

        private const val GUESS_PERM_CHECK_URL = "https://creator.guanghe.taobao.com/creator/seller/v1/checkSellerPermission?type=cnxh"

        private const val GUESS_PERM_REQUEST_URL =
            "https://creator.guanghe.taobao.com/creator/seller/v2/openSellerPermission"
    }




}
