/*
 * Handles the video bean returned to the publish flow by opening the Diantao publish page with the
 * bean's id through PublishHandler.gotoDiantaoPublish, or by showing a toast when the bean is
 * null. When the shared static ipChange is set, onGet forwards itself and the bean to it and runs
 * none of its own body.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.app.Activity
import android.util.Log
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.util.ToastUtils

class DiantaoPublishCallback(private val activity: Activity) :
    PublishHandler.Companion.VideoBeanCallback {
    companion object {
        @JvmStatic
        @Volatile
        var ipChange: IpChange? = null
    }

    override fun onGet(bean: LocalVideoBean?) {
        val ipChange1 = ipChange
        if (ipChange1 != null && ipChange1 is IpChange) {
            ipChange1.`ipc$dispatch`("863b2c6a", arrayOf<Any?>(this, bean))
        } else {
            // Any exception while opening the publish page is logged, leaving the user on the
            // current screen.
            try {
                // A null bean returns early after the toast, so gotoDiantaoPublish is only reached
                // with a bean present.
                if (bean == null) {
                    ToastUtils.toastShow(activity, "视频丢失")
                    return
                }
                PublishHandler.gotoDiantaoPublish(activity, bean.id)
            } catch (e: Throwable) {
                Log.e("DiantaoPublishCallback", "Failed to open publish page", e)
            }
        }
    }
}
