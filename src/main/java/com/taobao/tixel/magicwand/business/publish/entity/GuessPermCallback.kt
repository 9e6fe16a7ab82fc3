/*
 * Handles the reply to the seller permission application POST. It reads the success flag from the
 * JSON body, shows a success or failure toast, passes the result to the callback and records an
 * exposure event.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.thread.ThreadUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class GuessPermCallback(private val context: Context, private val callback: (Boolean) -> Unit) : Callback {

    /**
     * A network failure reports false to the caller after the failure toast.
     */
    override fun onFailure(call: Call, e: IOException) {
        Log.e("PublishHandler", "requestGuessSellerPerm " + e.message)
        // OkHttp runs this callback on its own thread, so the toast and the callback are handed to
        // ThreadUtils instead of running here.
        ThreadUtils.post(2, Runnable {
            ToastUtils.toastShow(context, R.string.publish_guess_apply_fail)
            callback(false)
        })
        TrackUtils.sendPageExposure(
            "api", "publish", "request_guess",
            mapOf("ret" to "false")
        )

    }

    override fun onResponse(call: Call, response: Response) {
        val responseBody = response.body()
        var response: String? = null
        if (responseBody != null) {
            // The body is read once; a null body leaves response null.
            response = responseBody.string()
        }

        Log.d("PublishHandler", "requestGuessSellerPerm response:$response")
        var success = false

        // A null body, unparsable text or a missing success flag all leave success false.
        try {
            val obj = JSON.parseObject(response)
            val ret = obj.getBoolean("success")
            if (ret != null) {
                success = ret
            }
        } catch (e: Throwable) {
        }

        ThreadUtils.post(2, Runnable {
            if (!success) {
                ToastUtils.toastShow(context, R.string.publish_guess_apply_fail)
                callback(false)
            } else {
                ToastUtils.toastShow(context, R.string.publish_guess_apply_succ)
                callback(true)
            }
        })
        TrackUtils.sendPageExposure(
            "api", "publish", "request_guess",
            mapOf("ret" to "true")
        )
    }
}
