package com.taobao.tixel.magicwand.business.main.shootcut

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView
import org.json.JSONObject

/**
 * The shoot-cut tab: its web page filling the tab, with the upload bar of the shoot-cut uploads
 * over the page's top.
 */
class ShootCutView(context: Context, url: String) : FrameLayout(context) {

    private val webView = QinpaiWebView(context)

    init {
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.loadUrl(url)
    }

    fun configUploadView(uploadView: View) {
        addView(uploadView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    /**
     * Sends the page an event now.
     */
    fun qinpaiFireEvent(eventName: String, eventParam: String) {
        webView.sendEvent(eventName, eventParam)
    }

    /**
     * Sends the page an action for one of its tabs ({"tab": tab}), held until the page has
     * loaded.
     */
    fun postPendingTask(action: String, tab: String) {
        val param = JSONObject()
        param.put("tab", tab)
        webView.dispatchOrQueueEvent(action, param.toString())
    }

    fun destory() {
        webView.destroy()
    }
}
