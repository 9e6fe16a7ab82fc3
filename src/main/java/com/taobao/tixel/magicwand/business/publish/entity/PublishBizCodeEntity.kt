/*
 * Fetches the publish config from an MTOP endpoint and saves its videoBizCode and photoUploadCode
 * in preferences. Each key is a fixed prefix, plus a pre_ marker on pre-release builds, plus the
 * user id. The getters rebuild the same key and return an empty string when nothing is stored.
 * request() runs one call at a time through the requesting flag, which both callbacks and
 * dispose() clear, and failures retry after five seconds up to a fixed count.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.env.EnvConfig
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.thread.ThreadManager
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.JvmStatic

object PublishBizCodeEntity {

    internal var requesting = false

    /**
     * Counts failed requests against the retry limit; a successful response does not reset it.
     */
    internal var requestCount = 0
    internal const val MAX_REQUESTCOUNT = 5

    private var disposable: Disposable? = null

    private val videoBizCodeKey: String
        get() = "guang_publish_video_bizcode_"

    internal fun setVideoBizCode(bizCode: String) {
        // For example, user 123 on a pre-release build gets guang_publish_video_bizcode_pre_123;
        // the photo key follows the same pattern, and writes are skipped when there is no user id.
        var key = videoBizCodeKey
        if (EnvConfig.isPreRelease()) {
            key += "pre_"
        }
        if (!TextUtils.isEmpty(Login.getUserId())) {
            PreferencesUtils.putString(
                    MagicWandApplication.getContext(),
                    key + Login.getUserId(),
                    bizCode)
        }
    }

    @JvmStatic
    fun getVideoBizCode(): String {
        var key = videoBizCodeKey
        if (EnvConfig.isPreRelease()) {
            key += "pre_"
        }
        // Reads without checking the user id, so when logged out it looks up a key that no setter
        // here writes and gets the empty default.
        return PreferencesUtils.getString(
                MagicWandApplication.getContext(),
                key + Login.getUserId(), "")
    }

    private val photoUploadKey: String
        get() = "guang_publish_photo_uploadcode_"

    internal fun setPhotoUploadCode(code: String) {
        var key = photoUploadKey
        if (EnvConfig.isPreRelease()) {
            key += "pre_"
        }
        if (!TextUtils.isEmpty(Login.getUserId())) {
            PreferencesUtils.putString(
                    MagicWandApplication.getContext(),
                    key + Login.getUserId(),
                    code)
        }
    }

    @JvmStatic
    fun getPhotoUploadCode(): String {
        var key = photoUploadKey
        if (EnvConfig.isPreRelease()) {
            key += "pre_"
        }
        return PreferencesUtils.getString(
                MagicWandApplication.getContext(),
                key + Login.getUserId(), "")
    }

    @JvmStatic
    fun request() {
        log("request begin")
        // Without a valid session the call returns silently, neither setting the flag nor
        // scheduling a retry.
        if (!Login.checkSessionValid()) {
            return
        }
        if (requesting) {
            log("request is requesting state")
            return
        }
        // Set before subscribing so repeat calls stop at the check above until a callback or
        // dispose() clears it.
        requesting = true

        disposable = RequestBuilder(null as String?, DefaultResponse::class.java)
                .setTarget("mtop.alibaba.tspeditor.app.guang.publishConfig.get", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map { publishPermResponse -> publishPermResponse.data }
                .subscribe(
                    Consumer  {s ->
                        UTHelper.statControlClick("api", "bizcode", "response", mutableMapOf("data" to s))
                        log("request response: " + s)
                        // Cleared before parsing so that a malformed body still frees the entity
                        // for later calls.
                        requesting = false
                        try {
                            val json = JSON.parseObject(s)
                            val videoBizCodeValue = json.getString("videoBizCode")
                            // A missing or empty field keeps the previously stored value, and the
                            // two codes are handled independently.
                            if (!TextUtils.isEmpty(videoBizCodeValue)) {
                                setVideoBizCode(videoBizCodeValue)
                            }
                            val photoUploadCodeValue = json.getString("photoUploadCode")
                            if (!TextUtils.isEmpty(photoUploadCodeValue)) {
                                setPhotoUploadCode(photoUploadCodeValue)
                            }
                        } catch (e: Throwable) {
                            // A parse failure is only reported and logged; it neither retries nor
                            // changes requestCount.
                            UTHelper.statControlClick("api", "bizcode", "parse_error", mutableMapOf("data" to s))
                            log("request parse error " + e.message)
                        }
                    },
                    Consumer {
                        UTHelper.statControlClick("api", "bizcode", "error", mutableMapOf("error_msg" to it?.message))
                        log("request error " + it?.message)
                        requesting = false
                        // retry while the count before this failure is below the limit
                        val previousCount = requestCount++
                        if (previousCount < MAX_REQUESTCOUNT) {
                            // With a limit of 5, failures seeing previous counts 0 to 4 each post
                            // a retry after 5000 ms, so the sixth failure ends the chain.
                            ThreadManager.postDelayed(2, {
                                request()
                            }, 5 * 1000)
                        }
                    })
    }

    fun dispose() {
        // Cancels only the latest subscription, since each request() replaces the stored
        // Disposable, and reopens request(); a retry already posted to ThreadManager is not
        // tracked here and still runs.
        disposable?.dispose()
        requesting = false
    }

    fun log(msg: String) {
        Log.d("PublishEntity", "PublishBizCodeEntity: $msg")
        TLog.loge("publish_bizcode", "entity", msg)
    }
}
