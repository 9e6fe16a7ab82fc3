/*
 * Configures an embedded web view at construction, routes link clicks by URL scheme, and holds
 * page events until loading finishes. The companion functions decide whether a URL finishes the
 * activity, opens EntranceActivity, opens an outside app or opens an in-app web page, and the web
 * view client calls them. Events posted before onPageFinished wait in mPendingTasks and run in
 * order once the client sets mIsFinished. The chrome client hands fullscreen views to a
 * FullscreenHelper built in init. A shared webviewMap holds soft references keyed by the view's
 * hash code, which is also the webview_id appended to qinpai links.
 */
package com.taobao.tixel.magicwand.common.view.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.taobao.windvane.jsbridge.api.ba
import android.taobao.windvane.jsbridge.api.bb
import android.taobao.windvane.jsbridge.u
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.taobao.e.a_2
import com.taobao.tixel.magicwand.business.entry.EntranceActivity
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.webview.plugin.QinpaiCameraPlugin
import com.taobao.tixel.pibusiness.webview.FullscreenHelper
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsNotifyHeightChange
import com.taobao.tixel.util.ui.ViewUtil
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.RenderProcessGoneDetail
import java.lang.ref.SoftReference
import org.json.JSONException
import org.json.JSONObject

class QinpaiWebView(context: Context) : WVUCWebView(context) {

    var webViewJSCallBack: OnWebViewJSCallBack? = null
    private var mIsFinished = false //页面是否已经加载完成 true：已完成 ，false：未完成
    private var scrollChangedCallback: OnScrollChangedCallback? = null
    private val jsObject = JsObject()
    private val mPendingTasks = mutableListOf<Runnable>() //未执行的任务

    /**
     * Built in init. The chrome client reaches it with safe calls, so a null here makes fullscreen
     * requests do nothing.
     */
    private var mCustomViewHandler: FullscreenHelper? = null


    companion object {
        /**
         * Entries are added only in shouldOverrideUrlLoading. SoftReference lets the garbage
         * collector reclaim a view under memory pressure while its key stays.
         */
        val webviewMap = mutableMapOf<String, SoftReference<QinpaiWebView>>()
        init {
            a_2.register()
            u.a("WVCamera", QinpaiCameraPlugin::class.java)
            u.a("WVNativeDetector", ba::class.java)

            u.a("WVNetwork", bb::class.java)
        }

        fun handleInnerUri(context: Context, url: String?): Boolean {
            return try {
                val uri = Uri.parse(url)
                if (TextUtils.equals(uri.path, "/back")) {
                    (context as Activity).finish()
                    true
                } else {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = uri
                    intent.setClass(context, EntranceActivity::class.java)
                    context.startActivity(intent)
                    true
                }
            } catch (e: Exception) {
                false
            }
        }

        /**
         * CATEGORY_BROWSABLE limits matches to activities that accept browser-launched links.
         * Clearing component and selector makes the intent resolve only by action, data and
         * category. If nothing matches, startActivity throws and the function returns false.
         */
        fun handleCommonUri(context: Context, url: String?): Boolean {
            return try {
                val uri = Uri.parse(url)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                false
            }
        }

        fun handleUrl(context: Context, url: String?): Boolean {
            if (TextUtils.isEmpty(url)) {
                return false
            }
            try {
                val uri = Uri.parse(url)
                val scheme = uri.scheme
                if (TextUtils.equals("qinpai", scheme)) {
                    handleInnerUri(context, url)
                } else if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {
                    handleCommonUri(context, url)
                } else {
                    NavigateHelper.toWebViewActivity(context, url)
                }
                return true
            } catch (e: Exception) {
                return false
            }
        }
    }


    /**
     * The context must be an Activity, or this cast throws during construction. The settings,
     * clients and FullscreenHelper are all set up before any caller can load a URL.
     */
    init {
        val activity = getContext() as Activity
        mWebView.setBackgroundColor(Color.BLACK)
        settings.apply {
            setSupportZoom(false)
            loadWithOverviewMode = true
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
            userAgentString = "$userAgentString@qinpai"
        }
        // This is a static call, so it turns off content debugging for every web view of this
        // type, not just this instance.
        WVUCWebView.setWebContentsDebuggingEnabled(false)
        setWebChromeClient(QinpaiWVUCWebChromeClient(activity, this))
        mWebView.setWebViewClient(QinpaiWVUCWebViewClient(activity, this))
        // 初始化 CustomViewHandler

        val window = activity.window
        val decorView = window.decorView
        // The helper gets the window's top-level ViewGroup, which is where a fullscreen view can
        // be laid over the whole screen.
        val rootView = decorView.rootView as ViewGroup

        mCustomViewHandler = FullscreenHelper(activity, rootView)
    }

    fun scrollToTop() {
        qinpaiFireEvent("scrollToTop", "")
    }

    fun isScrolledToTop(): Boolean {
        // Reads the scroll offset of the inner rendering view. Any offset of zero or below counts
        // as the top.
        return getContentScrollY() <= 0
    }

    /**
     * Fires at once whatever the load state. Use postPendingRunJsTask when the page may still be
     * loading.
     */
    fun qinpaiFireEvent(eventName: String, eventParam: String) {
        Log.d("QinpaiWebView", "eventName:$eventName  eventParam:$eventParam")
        android.taobao.windvane.g.a.c(this, eventName, eventParam)
    }

    /**
     * All nine bridge names share one jsObject instance. Any other name, including null, is
     * resolved by the base class.
     */
    override fun getJsObject(name: String?): Any? {
        return if (
            TextUtils.equals(name, "QPPageEvent") ||
            TextUtils.equals(name, "QPUTEvent") ||
            TextUtils.equals(name, "WebAppInterface") ||
            TextUtils.equals(name, "QPAccountEvent") ||
            TextUtils.equals(name, "QPDeviceEvent") ||
            TextUtils.equals(name, "Base") ||
            TextUtils.equals(name, "QPFeedback") ||
            TextUtils.equals(name, "QPVideoDraftCheck") ||
            TextUtils.equals(name, "QPPublish")
        ) {
            jsObject
        } else {
            super.getJsObject(name)
        }
    }

    /**
     * The base class handles the scroll first; the registered callback, if any, is notified
     * afterwards with the same offsets.
     */
    override fun OnScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.OnScrollChanged(l, t, oldl, oldt)
        if (null != scrollChangedCallback) {
            scrollChangedCallback!!.onScrollChanged(l, t, oldl, oldt)
        }
    }

    interface OnWebViewJSCallBack {
        fun onGetWebViewContentHeight(bodyScrollHeight: Int, documentElementHeight: Int)
    }

    /**
     * Detaches from the parent before the base teardown, so the destroyed view is no longer in the
     * layout.
     */
    override fun destroy() {
        ViewUtil.safeDetach(this)
        super.destroy()
    }

    interface OnScrollChangedCallback {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Before the page finishes, the event is captured in a Runnable and the client runs it later
     * in insertion order. After that, it fires directly.
     */
    fun postPendingRunJsTask(eventName: String, eventParam: String) {
        if (mIsFinished) {
            qinpaiFireEvent(eventName, eventParam)
        } else {
            mPendingTasks.add(Runnable { qinpaiFireEvent(eventName, eventParam) })
        }
    }

    fun getContentScrollY(): Int {
        val view = mWebView.view
        return view.scrollY
    }

    open class QinpaiWVUCWebChromeClient(context: Context?, private val mQinpaiWebView: QinpaiWebView) : WVUCWebChromeClient(context) {


        init {
            // Points the base client's mWebView field at this view, so the base class callbacks
            // act on it.
            mWebView = mQinpaiWebView
        }

        /**
         * With no helper, the request is dropped and customViewCallback is never invoked.
         */
        override fun onShowCustomView(view: View, customViewCallback: WebChromeClient.CustomViewCallback) {
            mQinpaiWebView.mCustomViewHandler?.enterFullscreen(view, customViewCallback)
        }

        override fun onHideCustomView() {
            mQinpaiWebView.mCustomViewHandler?.exitFullscreen()
        }

    }

    open class QinpaiWVUCWebViewClient(context: Context?, private val webView: QinpaiWebView?) : WVUCWebViewClient(context) {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            if (uri != null) {
                val scheme = uri.scheme
                if (TextUtils.equals("qinpai", scheme)) {
                    val webviewId = webView.hashCode().toString()
                    // Only the first registration for an id is kept; later clicks from the same
                    // view reuse it.
                    if (!webviewMap.containsKey(webviewId)) {
                        webviewMap[webviewId] = webView.let { SoftReference(it) }
                    }
                    /**
                     * 在跳转新的webview页时将要跳转的页面拼接webview的id
                     */

                    val url = if (uri.toString().contains("?")) {
                        uri.toString() + "&webview_id=${webviewId}"

                    } else {
                        uri.toString() + "?webview_id=${webviewId}"

                    }

                    handleInnerUri(view.context, url)
                    // After dispatch, records a click stat with the current page URL, the target
                    // host and the full target URI.
                    UTHelper.statControlClick("api", "webview", "deeplink", mutableMapOf<String, String?>().also {
                        it["webview_url"] = view.url
                        it["host"] = uri.host
                        it["override_url"] = uri.toString()
                    })
                    return true
                } else if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                handleCommonUri(view.context, uri.toString())
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The content height is requested on every page finish, before queued events run.
            JsNotifyHeightChange.getWebViewHeight(view as QinpaiWebView)
            webView?.let {
                // The flag is set before the loop runs, so a task that posts another event fires
                // it directly instead of adding to the list being iterated.
                it.mIsFinished = true
                it.mPendingTasks.forEach { task ->
                    task.run()
                }
                // Clearing the list after the run keeps each queued event from firing twice.
                it.mPendingTasks.clear()
            }
        }

        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
            // 仅在内核类型为 2 时自行处理渲染进程退出
            if (WVUCWebView.getCoreType() == 2) {
                val isSystemCause = detail.didCrash()
                if (!isSystemCause) {
                    // 1. 这是一个系统杀进程 (isSystemCause = false)
                    //    通常是系统内存不足，非应用本身的错误。
                    Log.e("MY_APP_TAG", "System killed the WebView rendering process to reclaim memory. Recreating...")
                    // 执行清理
                    ViewUtil.safeDetach(view)
                    // Destroys the view given at construction, which detaches it again and then
                    // releases the base class resources.
                    webView?.destroy()
                    return true // 告诉系统应用已处理，不要执行默认的崩溃处理
                } else {
                    // 2. 这是一个真正的 Crash (isSystemCause = true)
                    Log.e("MY_APP_TAG", "The WebView rendering process crashed!")
                    return false // 告诉系统应用未处理，执行默认的崩溃处理
                }
            }
            return super.onRenderProcessGone(view, detail)
        }
    }


    /**
     * Sends {"tab":"home"} for refreshData("home"), or "{}" when tab is empty. The event is sent
     * directly and is never queued, even while the page is still loading.
     */
    fun refreshData(tab: String = "") {
        val jsonObject = JSONObject()
        if(!TextUtils.isEmpty(tab)) {
            try {
                jsonObject.put("tab", tab)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        android.taobao.windvane.g.a.c(
            this,
            "refreshData",
            jsonObject.toString()
        )
    }
}
