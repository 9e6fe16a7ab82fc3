/*
 * Handles page-level requests from the embedded page. Each request gets its context from the
 * bridge callback, and every action except saveImage casts that context to an Activity. The close
 * actions finish the activity, with finish handing the page's JSON back as result extras unless
 * the session's good_goto flag redirects to a template page. getFloatWebPageParams returns the
 * hosting activity's h5_params string, and saveImage validates the request before handing it to a
 * pair of background tasks. Failures are reported through sendFailure with an HY_FAILED code.
 */
package com.taobao.tixel.pibusiness.jsbridge.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.taobao.windvane.jsbridge.h
import android.taobao.windvane.jsbridge.v
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pifoundation.arch.ProtocolPresenterActivity
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import org.json.JSONException
import java.io.Serializable

object PageLifecycleHandler : BridgeAction {
    /**
     * Wraps the message in a result marked HY_FAILED and passes it to the callback's b.
     */
    private fun h.sendFailure(message: String) {
        b(v().apply {
            aP("HY_FAILED")
            s("message", message)
        })
    }

    /** The Java save-image result task reports a failed save through this. */
    @JvmStatic
    fun reportFailure(handler: PageLifecycleHandler, callback: h, message: String) = handler.run { callback.sendFailure(message) }

    /**
     * Rejects a missing context, a missing JSON object or a missing url key before doing any work.
     */
    private fun saveImage(context: Context?, json: JSONObject?, callback: h) {
        if (context == null || json == null || !json.containsKey("url")) {
            callback.sendFailure("参数为空，请稍后再试")
            return
        }
        val url = json.getString("url")
        // getString gives null when type is absent, and TextUtils.isEmpty treats null as empty, so
        // a request carrying only a url counts as base64.
        val type = json.getString("type").let {
            if (TextUtils.isEmpty(it)) "base64" else it
        }

        // base64 is the only type accepted here.
        if (!TextUtils.equals(type, "base64")) {
            callback.sendFailure("格式不支持, 请检测重试")
            return
        }

        // A one-slot array shared by both tasks so that a value can pass from the first task to
        // the second. It starts as null.
        val filePath = arrayOfNulls<String>(1)
        val task = SaveImageTask(filePath, context, url)
        // The callback is not answered on this path. The result task receives it along with the
        // shared slot.
        ThreadManager.post(1, task, SaveImageResultTask(filePath, callback))
    }

    @Throws(JSONException::class)
    override fun onExecute(action: String, params: String, callback: h) {
        when (action) {
            "close" -> {
                // The context must be an Activity, otherwise the cast throws out of onExecute.
                val context = callback.dB().context as Activity
                context.finish()
            }
            "closeFloatWebPage" -> {
                val context = callback.dB().context as Activity
                val json = JSON.parseObject(params)
                // isBack defaults to false when it is missing or when params parse to null.
                val close = json?.getBoolean("isBack") ?: false
                // Only a non-back close with a JSON body sets a result; the activity is finished
                // in either case. Serializable values are put in as they are, other values as
                // their toString, and null values are skipped.
                if (json != null && !close) {
                    val intent = Intent()
                    for (key in json.keys) {
                        val dest = json[key] ?: continue
                        if (dest is Serializable) {
                            intent.putExtra(key, dest)
                        } else {
                            intent.putExtra(key, dest.toString())
                        }
                    }
                    context.setResult(Activity.RESULT_OK, intent)
                }
                context.finish()
            }
            "finish" -> {
                val context = callback.dB().context as Activity
                val json = JSON.parseObject(params)
                val intent = Intent()
                var goodGoto: JSONObject? = null
                // A null parse result is treated as having no keys, so an empty intent is still
                // returned.
                for (key in json?.keys ?: emptySet<String>()) {
                    val dest = json[key] ?: continue
                    if (dest is Serializable) {
                        intent.putExtra(key, dest)
                    } else {
                        intent.putExtra(key, dest.toString())
                    }
                    // Only the first element of a non-empty goods array is kept as the template
                    // target. An empty array leaves goodGoto null.
                    if (key == "goods" && dest is JSONArray) {
                        if (dest.size > 0) {
                            goodGoto = dest.getJSONObject(0)
                        }
                    }
                }
                // When good_goto is 1, no result is set and the page stays open. If no goods entry
                // was found in that case, nothing happens at all. Any other value finishes the
                // activity with the collected extras.
                if (QPSession.getInt("good_goto") == 1) {
                    if (goodGoto != null) {
                        Navigator.openOneKeyTemplateText(callback.dB().context, goodGoto)
                    }
                } else {
                    context.setResult(Activity.RESULT_OK, intent)
                    context.finish()
                }
            }
            "saveImage" -> {
                // Any throwable, including a parse error or a non-object body, becomes a failure
                // answer.
                try {
                    with(callback.dB()) {
                        saveImage(context, JSON.parseObject(params), callback)
                    }
                } catch (e: Throwable) {
                    callback.sendFailure("保存图片失败，请稍后重试")
                }
            }
            "getFloatWebPageParams" -> {
                val context = callback.dB().context as Activity
                val result = v()
                // Only a ProtocolPresenterActivity can supply h5_params. Any other activity, or an
                // empty value, yields a result with no data.
                if (context is ProtocolPresenterActivity<*>) {
                    val h5Params = context.getParamMap().get("h5_params")
                    if (!h5Params.isNullOrEmpty()) {
                        result.setData(
                            org.json.JSONObject()
                                .also {
                                    // h5_params must be a JSON object string. Otherwise org.json
                                    // throws JSONException, which onExecute declares and leaves to
                                    // the caller.
                                    it.putOpt("data", org.json.JSONObject(h5Params))
                                }
                        )
                    }
                }
                callback.a(result)
            }
        }
    }
}
