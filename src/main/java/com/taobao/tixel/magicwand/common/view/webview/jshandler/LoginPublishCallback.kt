/*
 * Continues a publish request once login completes. On success the saved bridge params are parsed
 * into GoodVideoPreviewInfo and passed to PublishVideoJsHandler.publishVideo with the web view's
 * context. On failure only a toast is shown, and no reply goes through callback here.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.user.LoginManager
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.ToastUtils

class LoginPublishCallback(private val params: String, private val callback: WVCallBackContext) : LoginManager.LoginCallback {
    override fun onLoggedIn() {
        // A null result is ignored by publishVideo, so nothing is published.
        val info = JSON.parseObject(params, GoodVideoPreviewInfo::class.java)
        PublishVideoJsHandler.publishVideo(callback.webview.context, info)
    }

    override fun onLoginFail() {
        ToastUtils.toastShow(MagicWandApplication.getContext(), ResourceUtils.getString(R.string.login_invalid))
    }
}
