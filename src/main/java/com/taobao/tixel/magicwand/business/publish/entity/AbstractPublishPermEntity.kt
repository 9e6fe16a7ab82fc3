/*
 * Checks whether the signed-in user may publish to a given target, and caches the answer per user
 * in shared preferences. request() stops early when there is no session, when a grant is already
 * cached, or when a call is already in flight. Otherwise it can show a loading dialog, calls the
 * subclass's API and passes the response to the subclass's handleResponse, which records the
 * result through setPerm. Subclasses supply the key prefix, the API name, optional JSON parameters
 * and the parsing and error handling.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.app.Activity
import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogHelper
import com.taobao.tixel.magicwand.common.env.EnvConfig
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.util.sp.PreferencesUtils

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 发布权限抽象实体类
 */
abstract class AbstractPublishPermEntity {

    /**
     * When ipChange is set, each method here hands its call and arguments to it and skips its own
     * body. Each subclass holds a separate ipChange in its own companion.
     */
    companion object {
        @Transient
        @Volatile
        var ipChange: IpChange? = null
    }

    /**
     * Holds the pending network call so that dispose() can cancel it.
     */
    private var disposable: Disposable? = null
    /**
     * Stays true for the length of one network call, so overlapping request() calls are dropped
     * rather than queued.
     */
    private var requesting: Boolean = false

    //是否强制刷新
    var forceRefresh: Boolean = false
    //需要进行登录，默认为true
    var needLogin: Boolean = true
    //是否要执行实际动作
    var shouldAction = true

    /**
     * 请求权限
     */
    open fun request(context: Context, callback: (Boolean) -> Unit) {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("b3280eb8", *arrayOf(this, context, callback))
            return
        }

        log("request begin")

        // Without a valid session the callback is never invoked, whether or not a login is
        // started.
        if (!Login.checkSessionValid()) {
            if (needLogin) {
                Login.login(true)
            }
            return
        }
        //如果不强制刷新，并且从SP里读取到了权限，就不再请求服务端
        if (!forceRefresh && getPerm() == 1) {
            callback(true)
            log("request perm ok")
            return
        }

        // A second request made while one is pending returns without calling its callback.
        if (requesting) {
            log("request is requesting state")
            return
        }

        requesting = true

        // The context is cast to Activity only when a dialog is shown, so a non-Activity context
        // works only with shouldAction false.
        val dialog = if (shouldAction) StateDialogHelper.showLoadingDialog(context as Activity) else null

        // With no JSON parameters, the request body is fastjson's serialization of null.
        disposable = RequestBuilder(getJsonParam() ?: JSON.toJSONString(null), DefaultResponse::class.java)
                .setTarget(getApi(), getApiVersion())
                .withoutECode().withoutSession()
                .toSingle()
                .map { response -> response.data }
                .doOnDispose {
                    // Resets the dialog and the flag when dispose() cancels the call, because
                    // neither subscribe branch runs then; without this, requesting would stay true
                    // and block later requests.
                    dialog?.dismiss()
                    requesting = false
                }
                .subscribe(
                        Consumer {
                            log("request response: $it")
                            dialog?.dismiss()
                            requesting = false
                            handleResponse(context, it, callback)
                        },
                        Consumer {
                            log("request error ${it?.message}")
                            dialog?.dismiss()
                            requesting = false
                            // The caller receives false before the subclass error hook runs.
                            callback.invoke(false)
                            onHandleError(it)
                        })
    }

    fun dispose() {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("226c8326", *arrayOf(this))
            return
        }

        disposable?.dispose()
    }

    /**
     * 存储本地
     */
    fun setPerm(permType: Int) {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("80aa942a", *arrayOf(this, permType))
            return
        }

        // The key is the prefix, then "pre_" in pre-release, then the user id: prefix
        // "publish_guang_" with user 123 gives "publish_guang_pre_123". Nothing is stored when the
        // user id is null or empty.
        var prefixKey = getPermKey()
        if (EnvConfig.isPreRelease()) {
            prefixKey += "pre_"
        }
        if (!Login.getUserId().isNullOrEmpty()) {
            PreferencesUtils.putInt(MagicWandApplication.getContext(), prefixKey + Login.getUserId(), permType)
        }
    }

    /**
     * 从本地取
     */
    private fun getPerm(): Int {

        if (ipChange is IpChange) {
            return (ipChange?.`ipc$dispatch`("95d13ce0", *arrayOf(this)) as Number).toInt()
        }

        var prefixKey = getPermKey()
        if (EnvConfig.isPreRelease()) {
            prefixKey += "pre_"
        }
        // Returns 0 when nothing is stored for this key; only 1 counts as granted in request() and
        // isPermOk().
        return PreferencesUtils.getInt(MagicWandApplication.getContext(), prefixKey + Login.getUserId(), 0)
    }

    /**
     * 权限是否有效
     */
    fun isPermOk(): Boolean {

        if (ipChange is IpChange) {
            return ipChange?.`ipc$dispatch`("35a1ac41", *arrayOf(this)) as Boolean
        }

        return getPerm() == 1;
    }

    fun log(msg: String) {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("b9dd52d5", *arrayOf(this, msg))
            return
        }

        Log.d("PublishPermEntity", "${javaClass.canonicalName}: $msg")
        TLog.loge("publish_perm", "entity", msg)
    }

    private fun getApiVersion(): String {

        if (ipChange is IpChange) {
            return ipChange?.`ipc$dispatch`("44c0ca25", *arrayOf(this)) as String
        }

        return "1.0"
    }

    abstract fun getPermKey(): String

    abstract fun getApi(): String

    open fun getJsonParam(): JSONObject? {

        if (ipChange is IpChange) {
            return ipChange?.`ipc$dispatch`("2f0a55f6", *arrayOf(this)) as JSONObject?
        }

        return null
    }

    abstract fun handleResponse(context: Context, data: String, callback: (Boolean) -> Unit)

    /**
     * 发生错误时的回调
     */
    abstract fun onHandleError(throwable: Throwable?)
}
