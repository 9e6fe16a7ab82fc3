/*
 * Handles publishing a finished video: it reports the uploaded content to the server, checks
 * whether the logged-in user may publish to two destinations, and hands a local video to an
 * external live app through a deep link. All shared state lives in the companion object: an
 * in-memory permission map keyed per user, per-user preference values, and in-flight flags that
 * drop repeated requests. Each permission check first requires a valid login. Cached answers or
 * remote switches settle it where they can, and only otherwise does the check go to the network.
 * Results reach callers through callbacks, and several paths return without ever invoking them.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.taobao.windvane.WVCookieManager
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.base.Session
import com.taobao.tixel.magicwand.business.export.progress.VideoExportStatHelper
import com.taobao.tixel.magicwand.business.select.base.model.LocalMediaLoaderHelper
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogHelper
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.network.publish.PublishContentRequestParam
import com.taobao.tixel.magicwand.common.network.publish.PublishContentResponseData
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.magicwand.common.orange.OrangeHelper
import com.taobao.tixel.magicwand.common.user.UserManager
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.thread.ThreadManager
import java.net.URLEncoder
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Description:光光、点淘视频发布
 */
class PublishHandler {

    companion object {

        /**
         * Delay in milliseconds before getLatestVideoBean tries again to find the newest local
         * video.
         */
        private const val INTERVAL_TIME = 500L
        /**
         * getLatestVideoBean schedules a retry while loopTime is at most this value, and reports
         * null once loopTime exceeds it.
         */
        private const val MAX_LOOP_TIMES = 3

        /**
         * The encoded publish address from gotoDiantaoPublish is appended directly after this
         * prefix, so the prefix must keep ending with "targetUrl=".
         */
        private val DIANTAO_PUBLISH_URI_PREFIX =
            "taobaoliveshare://xevddy.com/gateway/index.htm?source=qinpai&targetUrl="
        private val DIANTAO_PUBLISH_URI_TARGET_URL =
            "taobaoliveshare://m.taobaolive.com/videopublish/publish.html"

        private const val GUESS_PERM_REQUEST_URL =
            "https://creator.guanghe.taobao.com/creator/seller/v2/openSellerPermission"
        private const val GUESS_PERM_QUALIFICATION_DETAIL_URL =
            "https://docs.example/guide/qualification"
        /**
         * Queried with a GET that carries the WebView cookies for this address, but only when the
         * newer mtop check is switched off.
         */
        private const val GUESS_PERM_CHECK_URL =
            "https://creator.guanghe.taobao.com/creator/seller/v1/checkSellerPermission?type=cnxh"


        /**
         * In-memory cache keyed "publish_guang_<userId>", so each logged-in user reads a separate
         * entry; it lasts only as long as the process.
         */
        private val guangPermMap = mutableMapOf<String, PublishPerm>()
        /**
         * Set just before the publish-permission request is sent; while it is true,
         * requestGuangguangPerm returns without calling its callback.
         */
        private var guangRequestting = false

        var diantaoPerm = 0

        private var diantaoRequestting = false

        @SuppressLint("CheckResult")
        fun handlePublished(context: Context, publishContentId: String) {

            Log.d("PublishHandler", "uploadContentId:$publishContentId")

            // An empty id ends the call before any stat or request. A non-empty id must be
            // numeric, because toLong() below throws NumberFormatException otherwise.
            if (TextUtils.isEmpty(publishContentId)) {
                //如果发布内容id为空，则直接返回
                return
            }

            VideoExportStatHelper.statPublish(publishContentId)

            // These session extras are read at publish time and go both into the request and into
            // the success consumer.
            val sourceType = Session.getStringExtra("source_type")
            val sessionId = Session.getStringExtra("liveId")
            val sourceLiveHighlightId =
                Session.getStringExtra("sourceLiveHighlightId")
            val requestParam = PublishContentRequestParam(
                publishContentId.toLong(),
                sourceLiveHighlightId,
                sourceType
            )
            val requestBuilder = RequestBuilder(
                requestParam,
                PublishContentResponseData.PublishContentResponse::class.java
            )
            // The call's returned disposable is dropped, which is why CheckResult is suppressed.
            requestBuilder.setTarget(
                "mtop.alibaba.tspeditor.app.video.publish.extra",
                "1.0"
            ).withoutECode().withoutSession().toSingle().map(PublishContentMapper())
                .subscribe(
                    PublishSuccessConsumer(
                        sourceType,
                        sessionId,
                        sourceLiveHighlightId,
                        context
                    ), PublishErrorConsumer()
                )
        }

        fun requestGuessPerm(context: Context, callback: (Boolean) -> Unit) {
            // Without a valid session, this starts the login flow and never invokes the callback,
            // so the caller gets no answer for this attempt.
            if (!Login.checkSessionValid()) {
                Login.login(true)
                return
            }

            if (!OrangeHelper.enablePublishGuessPermRequest()) {
                //如果未开启猜哪道发布请求屏蔽，则不做权限判断
                callback(true)
                return
            }

            val isSubAccount = UserManager.getInstance().isSubAccount()
            if (isSubAccount && !OrangeHelper.enableSubAccountPublishCheck()
            ) {
                //主子账号打开情况下，如果开关未开启，则有权限
                callback(true)
                return
            }

            // While a check is already in flight, this call is swallowed and no callback is made.
            if (guessRequestting) {
                return
            }

            // Only a stored value of 1 counts as granted. The default 0, or any other value, goes
            // on to the network check.
            if (getGuessSellerPerm() == 1) {
                callback(true)
                return
            }

            guessRequestting = true
            // The context must be an Activity; otherwise this cast throws ClassCastException.
            val loadingDialog = StateDialogHelper.showLoadingDialog(context as Activity)
            checkGuessSellerPerm(GuessPermCallback(loadingDialog, context, callback))
        }

        fun checkGuessSellerPerm(callback: (state: Int) -> Unit) {
            // This is the same switch that requestGuessPerm uses for sub-accounts. When it is on,
            // the mtop interface answers instead of the cookie-authenticated HTTP endpoint.
            if (OrangeHelper.enableSubAccountPublishCheck()) {
                //如果打开配置使用新接口，则使用新接口查询猜哪道是否有权限
                checkGuessSellerPermNew(callback)
                return
            }

            val request = Request.Builder()
                .url(GUESS_PERM_CHECK_URL)
                .get()
                .header("Cookie", WVCookieManager.getCookie(GUESS_PERM_CHECK_URL) ?: "")
                .build()

            val okHttpClient = OkHttpClient()
            val newCall = okHttpClient.newCall(request)
            // enqueue runs the request asynchronously, so GuessSellerPermCallback reports on an
            // OkHttp dispatcher thread, not on the caller's thread.
            newCall.enqueue(GuessSellerPermCallback(callback))
        }

        @SuppressLint("CheckResult")
        fun checkGuessSellerPermNew(callback: (state: Int) -> Unit) {
            val builder = RequestBuilder(DefaultResponse::class.java)
            builder.setTarget(
                "mtop.alibaba.tspeditor.app.guang.seller.hasPermission",
                "1.0"
            ).withoutECode().withoutSession().toSingle().map(HasPermissionMapper())
                .subscribe(
                    HasPermissionSuccessConsumer(callback),
                    HasPermissionErrorConsumer(callback)
                )
        }

        private fun requestGuessSellerPerm(context: Context, callback: (Boolean) -> Unit) {
            // Posts an empty JSON object "{}" with the WebView cookies for the open-permission
            // address; OpenSellerPermCallback handles the reply.
            val request = Request.Builder()
                .url(GUESS_PERM_REQUEST_URL)
                .post(RequestBody.create(MediaType.parse("application/json"), JSONObject().apply {
                })
                    .toJSONString()).header("Cookie", WVCookieManager.getCookie(GUESS_PERM_REQUEST_URL) ?: "")
                .build()
            val okHttpClient = OkHttpClient()
            val newCall = okHttpClient.newCall(request)
            newCall.enqueue(OpenSellerPermCallback(context, callback))
        }

        @SuppressLint("CheckResult")
        fun requestGuangguangPerm(context: Context, callback: (Boolean) -> Unit) {

            Log.d("PublishHandler", "requestGuangguangPerm begin")

            if (!Login.checkSessionValid()) {
                Login.login(true)
                return
            }

            // The user id is captured now and given to both consumers, so the reply is tied to the
            // user who made the request.
            val requestUserId = Login.getUserId()
            val publishPerm = getPerm(guangPermMap, "publish_guang_$requestUserId")
            // The cached state decides the path: 0 and 3 fall through to the server, 1 grants, 2
            // denies and opens noPermActionUrl if one is present, and any other value returns with
            // no callback.
            when (publishPerm.permState) {
                0, 3 -> {//0、3 需要重新请求
                    //get from server
                }
                1 -> {//有权限,返回true
                    callback(true)
                    return
                }
                2 -> {//无权限,跳转提示页
                    callback(false)
                    val url = publishPerm.noPermActionUrl
                    if (!url.isNullOrEmpty()) {
                        NavigateHelper.toWebViewActivity(context, url)
                    }
                    return
                }
                else -> {
                    return
                }
            }

            if (guangRequestting) {
                return
            }
            guangRequestting = true
            val requestBuilder = RequestBuilder(PublishPerm.PublishPermResponse::class.java)
            requestBuilder.setTarget(
                "mtop.alibaba.tspeditor.app.guang.publishPerm",
                "1.0"
            ).withoutECode().withoutSession()
                .toSingle().map(PublishPermMapper())
                .subscribe(
                    PublishPermSuccessConsumer(
                        requestUserId,
                        callback,
                        context
                    ), PublishPermErrorConsumer(requestUserId, callback)
                )
        }

        /**
         * 获取最新的本地视频后打开点淘发布，获取不到时稍后重试
         */
        fun startDiantaoPublish(activity: Activity, path: String) {
            // A finishing activity or an empty path stops here, with no retry and no callback.
            if (activity.isFinishing || TextUtils.isEmpty(path)) {
                return
            }
            // Polling starts at loopTime 0, and DiantaoVideoBeanCallback receives either the found
            // bean or null.
            getLatestVideoBean(path, 0, DiantaoVideoBeanCallback(activity))
        }

        /**
         * 跳转到点淘发布页
         */
        fun gotoDiantaoPublish(activity: Activity, mediaId: Long) {
            try {
                // For example, mediaId 42 gives
                // "...publish.html?mediaId=42&uid=<id>&channel=qinpai". URLEncoder then escapes
                // ':', '/', '?', '&' and '=' (so '?' becomes %3F), which keeps the whole address
                // intact as one targetUrl value. The one-argument encode uses the platform default
                // charset.
                val publishUrl =
                    Uri.parse(DIANTAO_PUBLISH_URI_TARGET_URL).buildUpon()
                        .appendQueryParameter("mediaId", mediaId.toString())
                        .appendQueryParameter("uid", Login.getUserId())
                        .appendQueryParameter("channel", "qinpai").toString()
                        .let { URLEncoder.encode(it) }

                val uriStr = DIANTAO_PUBLISH_URI_PREFIX + publishUrl
                // The intent carries only a data URI, so it is resolved by its scheme. If no app
                // handles it, startActivity throws ActivityNotFoundException and the catch below
                // takes over. CLEAR_TASK combined with NEW_TASK clears the target's existing task
                // before it starts.
                val intent = Intent()
                intent.data = Uri.parse(uriStr)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
                UTHelper.statControlClick(
                    "diantao", "open", mutableMapOf(
                        "result" to "succeed"
                    )
                )
            } catch (e: Throwable) {
                // Any Throwable, such as a missing handler, is logged as "failed", and
                // GotoDiantaoFallback is posted to run 2000 ms later.
                UTHelper.statControlClick(
                    "diantao", "open", mutableMapOf(
                        "result" to "failed"
                    )
                )
                //跳转点淘失败，走fallback逻辑
                ThreadManager.postDelayed(
                    2,
                    GotoDiantaoFallback,
                    2000L
                )
            }
        }

        internal fun getLatestVideoBean(
            path: String,
            loopTime: Int,
            callback: VideoBeanCallback,
        ) {
            val latestVideoBean = LocalMediaLoaderHelper.getLatestVideoBean()
            if (latestVideoBean != null) {
                callback.onGet(latestVideoBean)
            } else {
                // For example, with no video found, loopTime 3 schedules another attempt in 500
                // ms, while loopTime 4 reports null immediately. How loopTime advances between
                // attempts depends on LatestVideoBeanTask.
                if (loopTime > MAX_LOOP_TIMES) {
                    callback.onGet(null)
                } else {
                    ThreadManager.postDelayed(
                        2,
                        LatestVideoBeanTask(path, loopTime, callback),
                        INTERVAL_TIME
                    )
                }
            }
        }

        private fun setGuessSellerPerm(permType: Int) {
            // Without a user id nothing is stored, since the key would not belong to any user.
            if (TextUtils.isEmpty(Login.getUserId())) {
                return
            }

            PreferencesUtils.putInt(
                MagicWandApplication.getContext(),
                "guess_seller_perm_" + Login.getUserId(),
                permType
            )
        }

        /**
         * Returns 0 when nothing is stored for the current user's key.
         */
        private fun getGuessSellerPerm(): Int {
            return PreferencesUtils.getInt(
                MagicWandApplication.getContext(),
                "guess_seller_perm_" + Login.getUserId(),
                0
            )
        }

        /**
         * A missing key yields a fresh PublishPerm that is not inserted into the map, so repeated
         * lookups each get a new default object.
         */
        private fun getPerm(map: Map<String, PublishPerm>, key: String): PublishPerm {
            return if (map.containsKey(key)) {
                map[key]!!
            } else {
                PublishPerm()
            }
        }


        /**
         * Guards requestGuessPerm in the same way guangRequestting guards the publish check: it is
         * set before the check starts, and while it is true further calls return with no callback.
         */
        private var guessRequestting = false

        /**
         * Receives the newest local video, or null when getLatestVideoBean gives up.
         */
        interface VideoBeanCallback {
            fun onGet(bean: LocalVideoBean?)
        }
    }

}
