/*
 * Handles the OkHttp reply to the guess-seller-permission request and reports the outcome to the
 * callback lambda as true or false. A network failure and any reply whose success field is not
 * true lead to false. Only a JSON body with success true leads to true. Parsing runs where
 * onResponse is called, while toasts, navigation and the callback run in a Runnable posted through
 * ThreadManager.post(2, ...), and each path also records a request_guess UT event. When the static
 * ipChange is set, each method forwards its arguments to it instead.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.orange.OrangeHelper
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.LogUtil
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.thread.ThreadManager
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class GuessSellerPermCallback(
    private val context: Context,
    private val callback: (Boolean) -> Unit
) : Callback {
    companion object {
        @JvmStatic
        @Volatile
        var ipChange: IpChange? = null
    }

    override fun onFailure(call: Call, e: IOException) {
        val ipChange1 = ipChange
        if (ipChange1 != null && ipChange1 is IpChange) {
            ipChange1.`ipc$dispatch`("e3c6c871", arrayOf<Any?>(this, call, e))
        } else {
            Log.e("PublishHandler", "requestGuessSellerPerm ${e.message}")
            // The Runnable checks ipChange again when it runs, so its body can be forwarded even
            // if the outer call ran locally.
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    val ipChange = ipChange
                    if (ipChange != null && ipChange is IpChange) {
                        ipChange.`ipc$dispatch`("5c510192", arrayOf<Any?>(this))
                        return
                    }
                    ToastUtils.toastShow(context, R.string.publish_guess_apply_fail)
                    callback.invoke(false)
                }
            })
            // The failure event reports ret false, with the exception message as data, which may
            // be null.
            UTHelper.statControlClick(
                "api", "publish", "request_guess", mutableMapOf(
                    "ret" to "false", "data" to e.message
                )
            )
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val ipChange1 = ipChange
        if (ipChange1 != null && ipChange1 is IpChange) {
            ipChange1.`ipc$dispatch`("d51ea426", arrayOf<Any?>(this, call, response))
        } else {
            // A missing body leaves result null. string() consumes the body, so it is read once
            // here and the text is reused for logging, parsing and the event.
            var result = response.body?.string()
            LogUtil.loge("PublishHandler", "requestGuessSellerPerm response:$result")
            // permissionError starts true and errCode empty, so a null, non-JSON or unparsable
            // body ends as a failure with no code, because the catch below swallows parse errors.
            var permissionError = true
            var errCode = ""
            try {
                val resultJSON = JSON.parseObject(result)
                // Only an explicit true counts as success. For example,
                // {"success":false,"code":"10006"} sets permissionError true and errCode to 10006,
                // while a missing success field also sets permissionError.
                permissionError = resultJSON.getBoolean("success") != true
                errCode = resultJSON.getString("code") ?: ""
            } catch (ignored: Throwable) {
            }
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    val ipChange = ipChange
                    if (ipChange != null && ipChange is IpChange) {
                        ipChange.`ipc$dispatch`("5c510192", arrayOf<Any?>(this))
                        return
                    }
                    if (permissionError) {
                        // Code 10006 opens the creator settle page instead of the failure toast
                        if (OrangeHelper.getBoolConfig("openSellerPermission_account", true) &&
                            TextUtils.equals("10006", errCode)) {
                            NavigateHelper.toWebViewActivity(
                                context,
                                "http://market.shop.example/app/guang/creator-settle/pages/index/index.html?disableNav=YES"
                            )
                        } else {
                            ToastUtils.toastShow(context, R.string.publish_guess_apply_fail)
                        }
                        // callback gets false on both the navigation path and the toast path.
                        callback.invoke(false)
                    } else {
                        ToastUtils.toastShow(context, R.string.publish_guess_apply_succ)
                        callback.invoke(true)
                    }
                }
            })
            // ret is true whenever a response arrived, even if its body reported failure. The body
            // itself goes into data, URL-encoded.
            UTHelper.statControlClick(
                "api", "publish", "request_guess", mutableMapOf(
                    "ret" to "true", "data" to URLEncoder.encode(result)
                )
            )
        }
    }
}
