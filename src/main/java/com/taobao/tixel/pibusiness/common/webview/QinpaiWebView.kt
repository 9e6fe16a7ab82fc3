/*
 * Configures a WindVane UC web view for the app. The first use of the class registers JS bridge
 * plugins. Each instance sets up its settings, a Chrome client for fullscreen custom views and a
 * view client for navigation. Events to the page go through sendEvent, while dispatchOrQueueEvent
 * holds them in pendingTasks until the view client's onPageFinished marks the view ready and runs
 * them in order. The view client sends non-http links to Navigator and tags qinpai-scheme
 * deeplinks with a webview_id, which is the key of a soft reference in webViewRefs; twelve bridge
 * names resolve to one shared BridgeExtension.
 */
package com.taobao.tixel.pibusiness.common.webview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.taobao.windvane.jsbridge.WVPluginManager
import android.taobao.windvane.jsbridge.api.WVNativeDetector
import android.taobao.windvane.jsbridge.api.WVNetwork
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.RenderProcessGoneDetail
import com.taobao.plugin.PluginRegistrar
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.webview.plugin.QinpaiCameraPlugin
import com.taobao.tixel.pibusiness.jsbridge.BridgeExtension
import com.taobao.tixel.pibusiness.jsbridge.action.ScrollHeightHandler
import com.taobao.tixel.pibusiness.webview.FullscreenHelper
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import java.lang.ref.SoftReference

open class QinpaiWebView(context: Context) : WVUCWebView(context) {

    companion object {
        // Web views that opened a "qinpai" deeplink, keyed by their hash code
        val webViewRefs: MutableMap<String, SoftReference<QinpaiWebView?>> = mutableMapOf()

        /**
         * Runs once, when the companion object is first initialized, so the plugins are registered
         * before any instance is built. The camera plugin is registered only when the session is
         * not on the qinpai business line.
         */
        init {
            PluginRegistrar.register()
            if (!QPSession.isQinpaiBizLine()) {
                WVPluginManager.registerPlugin("WVCamera", QinpaiCameraPlugin::class.java)
            }
            WVPluginManager.registerPlugin("WVNativeDetector", WVNativeDetector::class.java)
            WVPluginManager.registerPlugin("WVNetwork", WVNetwork::class.java)
        }
    }
    
    /**
     * One bridge object serves every name accepted in getJsObject, so any state it keeps is shared
     * across all of those names.
     */
    private val jsObject: BridgeExtension = BridgeExtension()
    // Events queued until the first page has finished loading
    private val pendingTasks: MutableList<Runnable> = mutableListOf()
    private var scrollListener: ScrollListener? = null
    /**
     * The view client's first onPageFinished sets this to true and nothing resets it, so after any
     * later navigation events go out at once instead of waiting for the new page.
     */
    private var ready: Boolean = false
    /**
     * Created in init and used by QinpaiChromeClient to enter and leave fullscreen for HTML custom
     * views.
     */
    private var customViewHelper: FullscreenHelper? = null

    interface ScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    interface WebViewJsCallback {
        fun onSizeChanged(w: Int, h: Int)
    }
    
    var webViewJSCallBack: WebViewJsCallback? = null

    override fun OnScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.OnScrollChanged(left, top, oldLeft, oldTop)
        // The listener is notified only after the base class has handled the scroll, and only when
        // one is set.
        scrollListener?.onScrollChanged(left, top, oldLeft, oldTop)
    }

    init {
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // also passed to both clients and supplies the window root view for FullscreenHelper.
        val activity: Activity = getContext() as Activity
        mWebView.setBackgroundColor(Color.BLACK)
        val settings = settings
        settings.setSupportZoom(false)
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        // Appends the marker to the existing user agent instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + "@qinpai")
        // This is a static call, so it turns off content debugging for every web view in the
        // process, not just this one.
        WVUCWebView.setWebContentsDebuggingEnabled(false)
        setWebChromeClient(QinpaiChromeClient(activity, this))
        mWebView.setWebViewClient(QinpaiWebViewClient(activity, this))

        val rootView: ViewGroup = activity.window.decorView.rootView as ViewGroup
        customViewHelper = FullscreenHelper(activity, rootView)

        if (QPSession.isDefaultBizLine()) {
            setUrlConfigSwitch(true)
        }
    }

    fun isAtTop(): Boolean {
        // A zero or negative offset both count as being at the top.
        return getContentScrollY() <= 0
    }

    fun scrollToTop() {
        sendEvent("scrollToTop", "")
    }

    /**
     * Logs the name and parameter, then passes both with this view to the bridge call. It sends at
     * once even before a page has loaded, so callers that may run early should use
     * dispatchOrQueueEvent.
     */
    fun sendEvent(eventName: String, eventParam: String) {
        val tag = "QinpaiWebView"
        val eventName2 = "eventName:" + eventName + "  eventParam:" + eventParam
        Log.d(tag, eventName2)
        android.taobao.windvane.j.a.c(this, eventName, eventParam)
    }

    /**
     * Example: two calls made before the first page finishes are stored as runnables and run in
     * call order inside onPageFinished. Once ready is true, calls send directly.
     */
    fun dispatchOrQueueEvent(eventName: String, eventParam: String) {
        if (ready) {
            sendEvent(eventName, eventParam)
        } else {
            pendingTasks.add(Runnable { sendEvent(eventName, eventParam) })
        }
    }

    override fun destroy() {
        // Detaches the view from its parent first, so no layout still holds it after it is
        // destroyed.
        ViewUtils.removeFromParent(this)
        super.destroy()
    }

    fun getContentScrollY(): Int {
        // Reads the scroll offset of the inner view held in mWebView, which is the value isAtTop
        // compares.
        val view = mWebView.view
        return view.scrollY
    }

    open class QinpaiChromeClient(context: Context, private val qinpaiWebView: QinpaiWebView) : WVUCWebChromeClient(context) {
        init {
            // Points the base client's mWebView field at this view.
            mWebView = qinpaiWebView
        }

        override fun onHideCustomView() {
            qinpaiWebView.customViewHelper?.exitFullscreen()
        }

        override fun onShowCustomView(view: View, customViewCallback: WebChromeClient.CustomViewCallback) {
            qinpaiWebView.customViewHelper?.enterFullscreen(view, customViewCallback)
        }
    }

    open class QinpaiWebViewClient(context: Context, private val qinpaiWebView: QinpaiWebView?) : WVUCWebViewClient(context) {

        /**
         * After the base handling it asks ScrollHeightHandler for the page height, then marks the
         * view ready and drains pendingTasks in insertion order. The list is cleared only after
         * the loop, so each queued event runs exactly once.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            ScrollHeightHandler.requestScrollHeight(view as QinpaiWebView)
            qinpaiWebView?.apply {
                ready = true
                for (runnable in pendingTasks) {
                    runnable.run()
                }
                pendingTasks.clear()
            }
        }

        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
            // When getCoreType returns 2 and the render process did not crash, the view is
            // detached and destroyed, and returning true reports the loss as handled. A crash
            // returns false. Other core types are left to the base client.
            if (WVUCWebView.getCoreType() == 2) {
                if (!detail.didCrash()) {
                    Log.e("MY_APP_TAG", "System killed the WebView rendering process to reclaim memory. Recreating...")
                    ViewUtils.removeFromParent(view)
                    qinpaiWebView?.destroy()
                    return true
                } else {
                    Log.e("MY_APP_TAG", "The WebView rendering process crashed!")
                    return false
                }
            } else {
                return super.onRenderProcessGone(view, detail)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // There are three routes. Qinpai links open through Navigator with webview_id
            // appended; http and https links load in place through the base client; any other
            // scheme is handed to Navigator and consumed. A null URL also goes to the base client.
            val uri = request.url
            if (uri != null) {
                val scheme = uri.scheme
                if (TextUtils.equals("qinpai", scheme)) {
                    // Remember the web view so the opened page can reach it through webview_id
                    val hashCode = qinpaiWebView?.hashCode() ?: 0
                    val targetWebViewKey = hashCode.toString()
                    // If the key already exists it is kept as is, so the first reference stored
                    // for a hash code wins. A null web view gives key 0.
                    if (!webViewRefs.containsKey(targetWebViewKey)) {
                        webViewRefs[targetWebViewKey] = SoftReference(qinpaiWebView)
                    }
                    val targetUrl = uri.toString()
                    val newUrl = targetUrl + (if (targetUrl.contains("?")) "&webview_id=" else "?webview_id=") + targetWebViewKey
                    
                    Navigator.instance.openUrl(view.context, newUrl)
                    // Records the deeplink together with the current page URL, the link host and
                    // the full link.
                    TrackUtils.sendPageExposure("api", "webview", "deeplink", mapOf(
                        "webview_url" to view.url,
                        "host" to uri.host,
                        "override_url" to uri.toString()
                    ))
                    return true
                }
                return if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
                    super.shouldOverrideUrlLoading(view, request)
                } else {
                    Navigator.instance.openUrl(view.context, uri.toString())
                    true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    // These bridge names are served by the app's own extension
    override fun getJsObject(name: String): Any? {
        // Names are compared exactly, so case matters. Each of the twelve names returns the same
        // jsObject instance, and any other name falls back to the base lookup.
        return if (TextUtils.equals(name, "QPPageEvent")
         || TextUtils.equals(name, "QPUTEvent")
         || TextUtils.equals(name, "WebAppInterface")
         || TextUtils.equals(name, "QPAccountEvent")
         || TextUtils.equals(name, "QPDeviceEvent")
         || TextUtils.equals(name, "Base")
         || TextUtils.equals(name, "QPFeedback")
         || TextUtils.equals(name, "QPVideoDraftCheck")
         || TextUtils.equals(name, "QPPublish")
         || TextUtils.equals(name, "WVNative")
         || TextUtils.equals(name, "WVSocialPlugin")
         || TextUtils.equals(name, "WVUmiPublish")) {
            jsObject
        } else super.getJsObject(name)
    }
}
