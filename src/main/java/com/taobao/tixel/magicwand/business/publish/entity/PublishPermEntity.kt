/*
 * Base for publish permission checks. requestPerm checks the session and returns at once on a
 * cached granted state. Otherwise it sends an Mtop request whose data passes through
 * PermDataExtractor to PermResponseConsumer and then to the subclass's onResponse; errors go to
 * PublishErrorConsumer. Subclasses supply api, cacheKeyPrefix and onResponse, and store their
 * parsed state with saveCachedPermState. The requesting flag is set here and cleared in
 * PermResponseConsumer, so calls made while a request is pending return without a callback.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs
import com.taobao.tixel.magicwand.common.env.EnvConfig
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.util.storage.PrefsHelper
import io.reactivex.disposables.Disposable

/**
 * 封装发布权限
 */
abstract class PublishPermEntity {
    // 是否正在请求中
    var requesting: Boolean = false
    private var disposable: Disposable? = null

    /**
     * 读取SharePreference缓存的发布权限结果
     */
    private fun readCachedPermState(): Int {
        // The key is the prefix, then "pre_" in pre-release, then the user id; e.g. guang in
        // pre-release for user 42 gives "publish_guang_pre_42". An absent key reads as 0, which is
        // not 1, so a request follows.
        var keyPrefix = cacheKeyPrefix
        if (EnvConfig.isPreRelease()) {
            keyPrefix += "pre_"
        }
        return PrefsHelper.getInt(
            MagicWandApplication.getContext(),
            keyPrefix + Login.getUserId(),
            0
        )
    }

    // 是否不用SharePreference缓存结果
    var cacheDisabled: Boolean = false

    // 是否显示对话框
    var showDialog: Boolean = true

    // 是否不登录则登录
    var needLogin: Boolean = true

    /**
     * 发送请求
     *
     * @param callback 请求结果回调
     */
    open fun requestPerm(context: Context, callback: (granted: Boolean) -> Unit) {
        log("request begin")
        // With no valid session the call returns without invoking the callback; Login.login is
        // called only when needLogin is set.
        if (!Login.checkSessionValid()) {
            if (needLogin) {
                Login.login(true)
            }
            return
        }
        // 如果使用SharePreference缓存结果了，就返回直接拿结果
        if (!cacheDisabled) {
            val cachedState = readCachedPermState()
            // Only state 1 short-circuits; stored denials or errors still lead to a fresh request.
            if (cachedState == 1) {
                callback(true)
                log("request perm ok")
                return
            }
        }
        // A call made while a request is pending returns without invoking its callback.
        if (requesting) {
            log("request is requesting state")
            return
        }
        requesting = true
        // 显示loading
        val dialog = if (showDialog) {
            // With showDialog on, context must be an Activity or this cast throws.
            StateDialogs.showDefaultLoading(context as Activity)
        } else null
        val requestBody = requestBody
        // 构造请求实体
        val request = MtopRequest2<DefaultResponse>(
            requestBody ?: JSON.toJSONString(null),
            DefaultResponse::class.java
        )
            .setApi(api, apiVersion)

        disposable = request.applyDefaults().disableErrorToast().toSingle()
            .map(PermDataExtractor)
            .subscribe(PermResponseConsumer(this, dialog, context, callback),
                PublishErrorConsumer<Any>(this, dialog, callback))
    }

    // 请求接口的API版本
    private val apiVersion: String
        get() = "1.0"

    // 请求接口的API
    abstract val api: String

    // 缓存权限结果时的key前缀
    abstract val cacheKeyPrefix: String

    /**
     * 请求参数
     */
    open val requestBody: JSONObject?
        get() = null

    /**
     * 保存发布权限校验结果到SharePrefer
     */
    fun saveCachedPermState(state: Int) {
        var keyPrefix = cacheKeyPrefix
        if (EnvConfig.isPreRelease()) {
            keyPrefix += "pre_"
        }
        // Nothing is stored without a user id, so the next read finds no cached state.
        if (!TextUtils.isEmpty(Login.getUserId())) {
            PrefsHelper.putInt(
                MagicWandApplication.getContext(),
                keyPrefix + Login.getUserId(),
                state
            )
        }
    }

    /**
     * 接口返回后具体实体的处理和回调
     *
     * @param context
     * @param data
     */
    abstract fun onResponse(
        context: Context,
        data: String,
        callback: (granted: Boolean) -> Unit,
    )

    abstract fun onError(error: Throwable?)

    /**
     * 调用系统Log，日志会显示到Logcat上
     *
     * @param msg 日志内容
     */
    fun log(msg: String) {
        // The concrete class name is prepended so that entries show which subclass logged them.
        Log.d("PublishPermEntity", this.javaClass.canonicalName + ": " + msg)
        TLog.loge("publish_perm", "entity", msg)
    }
}
