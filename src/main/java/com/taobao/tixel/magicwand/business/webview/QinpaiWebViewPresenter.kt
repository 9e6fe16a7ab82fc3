/*
 * Hosts a web page inside a pull-to-refresh container and keeps that page told about visibility
 * and login state. onCreate loads getUrl() and registers two login receivers, and onDestroy
 * unregisters them and destroys the web view. Entering and leaving scope flips mResume, writes
 * document.native_visible into the page and sends notifyEnter or notifyExit. Because a new page
 * load starts with a fresh document, onPageStarted writes the flag again from mResume. Subclasses
 * supply the URL and may override the login hooks.
 */
package com.taobao.tixel.magicwand.business.webview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.widget.WidgetCallback
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.widget.refresh.PullRefreshLayout
import com.uc.webview.export.WebView

abstract class QinpaiWebViewPresenter(context: Context) : BasePresenter2(context) {

    /**
     * Whether the presenter is currently in scope; read by onPageStarted to set the visibility
     * flag on each new page.
     */
    private var mResume: Boolean = false

    private val container = QinpaiWebViewContainer(context)

    private val accountStateReceiver = AccountStateReceiver()

    private val loginEventReceiver = LoginEventReceiver()

    val webView: QinpaiWebView
        get() = container.webView

    abstract fun getUrl(): String

    /**
     * Empty params are dropped; otherwise they go to the page under the event name refreshData.
     */
    fun refreshWebData(params: String) {

        if (TextUtils.isEmpty(params)) {

            return
        }
        container.webView.dispatchOrQueueEvent("refreshData", params)
    }

    override fun onEnterScope() {
        super.onEnterScope()
        Log.d("QinpaiWebView", javaClass.getSimpleName() + " onEnterScope")

        mResume = true
        // The page flag is written before notifyEnter is sent with an empty JSON object.
        webView!!.evaluateJavascript(";(function(){ document.native_visible = true; })();")
        webView!!.sendEvent("notifyEnter", "{}")
    }

    override fun onExitScope() {
        super.onExitScope()
        Log.d("QinpaiWebView", javaClass.getSimpleName() + " onExitScope")

        mResume = false
        // Mirrors onEnterScope with the flag set to false and notifyExit sent.
        webView!!.evaluateJavascript(";(function(){ document.native_visible = false; })();")
        webView!!.sendEvent("notifyExit", "{}")
    }

    /**
     * The login hooks do nothing unless a subclass overrides them.
     */
    open fun onLogout() {}

    open fun onLoginStateChanged() {}

    /**
     * Returns the pull-to-refresh container rather than the bare web view, so the refresh gesture
     * wraps the page.
     */
    override fun getView(): View? {
        return container
    }

    fun loadUrl(url: String) {

        container.webView.loadUrl(url)
    }

    override fun onCreate() {
        super.onCreate()

        // The page load is started before the receivers are registered.
        loadUrl(getUrl())
        LoginBroadcastHelper.registerLoginReceiver(mContext, accountStateReceiver)
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginEventReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receivers are removed before the web view is destroyed, because they send events to
        // it.
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, accountStateReceiver)
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginEventReceiver)

        container.webView.destroy()
    }

    open fun onLoginSuccess() {}

    // Tells the page about login / logout and forwards to the subclass hooks
    private inner class AccountStateReceiver : BroadcastReceiver() {

        /**
         * Only login success and logout are acted on; in both cases the page gets
         * accountStateChange, with type "1" or "0", before the subclass hook runs.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val loginAction = LoginAction.valueOf(intent.action!!)
            if (loginAction == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                container.webView.sendEvent("accountStateChange", "{\"type\":\"1\"}")
                onLoginSuccess()
            } else if (loginAction == LoginAction.NOTIFY_LOGOUT) {
                container.webView.sendEvent("accountStateChange", "{\"type\":\"0\"}")
                onLogout()
            }
        }
    }

    /**
     * Calls onLoginStateChanged for every broadcast it receives, without looking at the action.
     */
    private inner class LoginEventReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            onLoginStateChanged()
        }
    }

    /**
     * The web view fills the layout, and a finished page load stops the refresh indicator.
     */
    inner class QinpaiWebViewContainer(context: Context) : PullRefreshLayout(context),
        WidgetCallback {

        val webView = QinpaiWebView(context)

        init {

            addView(webView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

            setArcColor(ThemeConstants.colorFB393F)
            setOnRefreshListener(WebViewRefreshListener(this))

            webView.setWebViewClient(object : QinpaiWebView.QinpaiWebViewClient(context, webView) {

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)

                    this@QinpaiWebViewContainer.setRefreshing(false)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Reads the outer presenter's mResume so a page that starts loading while out
                    // of scope is marked as not visible.
                    if (this@QinpaiWebViewPresenter.mResume) {
                        this@QinpaiWebViewContainer.webView.evaluateJavascript(";(function(){ document.native_visible = true; })();")
                    } else {
                        this@QinpaiWebViewContainer.webView.evaluateJavascript(";(function(){ document.native_visible = false; })();")
                    }
                }
            })
        }

        override fun canGoBack(): Boolean {
            return webView.isAtTop()
        }

        override fun pauseWebView() {

            webView.scrollToTop()
        }

        override fun onStickChange() {

            // Sends an empty string as payload, unlike the "{}" used by the other events.
            webView.sendEvent("notifyStick", "")
        }

        override fun setPullToRefreshEnabled(enabled: Boolean) {
            // A null target turns pull-to-refresh off, and the web view as target turns it back
            // on.
            if (enabled) {

                setPullTargetView(webView)
            } else {

                setPullTargetView(null)
            }
        }
    }
}
