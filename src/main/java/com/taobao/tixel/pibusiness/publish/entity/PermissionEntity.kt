/*
 * Base for permission checks that ask a server API and cache the answer per user in shared
 * preferences. requestPermission first requires a valid login, then returns true at once if the
 * cached state is 1, otherwise sends one request at a time, with an optional loading dialog, and
 * hands the reply to the subclass's handleResponse. Subclasses supply the API name, cache prefix,
 * error handling, optional request body, and how a reply maps to a state through
 * saveCachedPermState.
 */
package com.taobao.tixel.pibusiness.publish.entity

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.common.dialog.state.StateDialogs
import com.taobao.tixel.pibusiness.common.environment.AppEnvironment
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Describe: 权限类，可扩展
 */
internal abstract class PermissionEntity {
    /**
     * Set while a request is in flight; both subscribe branches clear it so later calls can retry.
     */
    var requesting = false
    private var needLogin = true
    private var disposable: Disposable? = null
    private var permGranted = false
    var showDialog = true
        private set

    abstract fun handleResponse(context: Context, data: String, callback: (Boolean) -> Unit)
    abstract fun onError(throwable: Throwable?)
    abstract fun getApi(): String
    abstract fun getCachePrefix(): String

    private fun getApiVersion(): String {
        return "1.0"
    }

    /**
     * Key is prefix, plus pre_ in debug builds, plus the user id, e.g. publish_guang_pre_ followed
     * by the id; an unset key reads as 0, which never counts as granted.
     */
    private fun readCachedPermState(): Int {
        var prefix = getCachePrefix()
        if (AppEnvironment.isDebug()) {
            prefix += "pre_"
        }
        return SharedPrefs.getInt(AppHolder.application, prefix + Login.getUserId(), 0)
    }

    /**
     * Uses the same key layout as readCachedPermState; with no logged-in user id nothing is
     * stored.
     */
    fun saveCachedPermState(state: Int) {
        var prefix = getCachePrefix()
        if (AppEnvironment.isDebug()) {
            prefix += "pre_"
        }
        if (!TextUtils.isEmpty(Login.getUserId())) {
            SharedPrefs.putInt(AppHolder.application, prefix + Login.getUserId(), state)
        }
    }

    /**
     * Subclasses may override to send a body; null makes the request send the JSON serialisation
     * of null.
     */
    open fun getRequestBody(): JSONObject? {
        return null
    }

    fun logMessage(msg: String) {
        Log.d("PublishPermEntity", "${this::class.java.canonicalName}: $msg")
        TLog.loge("publish_perm", "entity", msg)
    }

    open fun requestPermission(context: Context, callback: (Boolean) -> Unit) {
        logMessage("request begin")
        // Without a valid session the callback is never called; a login is started only when
        // needLogin is set.
        if (!Login.checkSessionValid()) {
            if (needLogin) Login.login(true)
            return
        }
        // 缓存状态为 1 表示已有权限，直接回调
        if (!permGranted) {
            if (readCachedPermState() == 1) {
                callback(true)
                logMessage("request perm ok")
                return
            }
        }
        // A second call during an active request returns without calling its callback.
        if (requesting) {
            logMessage("request is requesting state")
            return
        }
        requesting = true

        val loadingDialog = if (showDialog) {
            // showDialog requires the context to be an Activity, otherwise this cast throws.
            StateDialogs.showLoadingDialog(context as Activity)
        } else {
            null
        }
        // The subscription is kept in disposable.
        disposable = RequestBuilder<Any, String>(
                getRequestBody() ?: JSON.toJSONString(null),
                DefaultResponse::class.java
        ).setApi(getApi(), getApiVersion())
                .disableEcode()
                .disableSession()
                .toSingle()
                .map { publishPermResponse ->
                    publishPermResponse.data
                }.subscribe(Consumer { data ->
                    logMessage("request response: $data")
                    // The dialog is closed and the flag cleared before handleResponse, so the
                    // subclass callback sees an idle entity.
                    loadingDialog?.dismiss()
                    requesting = false
                    handleResponse(context, data, callback)
                }, Consumer {
                    // Any network or mapping failure reports through onError and always answers
                    // false.
                    requesting = false
                    it.printStackTrace()
                    onError(it)
                    loadingDialog?.dismiss()
                    callback(false)
                })
    }

}
