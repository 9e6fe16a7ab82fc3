/*
 * Drives the works web page on the profile screen. onCreate loads the page and registers a local
 * broadcast receiver for publish-success events, and onDestroy destroys the web view and
 * unregisters that receiver. A publish event refreshes the page data at once and also marks a
 * pending reload, which the next onEnterScope performs a single time before clearing the mark.
 * Entering and exiting the scope switch the web view between visible and gone, and entering also
 * checks again whether to show the notification-permission tips.
 */
package com.taobao.tixel.magicwand.business.main.me.works

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.magicwand.base.BasePresenter
import com.taobao.tixel.magicwand.business.main.me.ILoginUpdateAction
import com.taobao.tixel.magicwand.common.env.UrlProvider
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.view.webview.QinpaiWebView

class MainMeWebWorksPresenter(context: Context?) : BasePresenter(context), ILoginUpdateAction {

    /**
     * The not-null assertion throws at construction if the context is null, even though the
     * parameter type allows null.
     */
    private val mWebWorksView = MainMeWebWorksView(context!!)

    private val mPublishResultReceiver = PublishResultReceiver()
    /**
     * Set only by the receiver and read and cleared in onEnterScope, so several publish events
     * before entering still cause one reload.
     */
    private var mIsPublishSuccess = false

    override fun onCreate() {
        super.onCreate()
        mWebWorksView.webView.loadUrl(UrlProvider.getProviderUrl("/published/unify.html?edit=1"))
        LocalBroadcastManager.getInstance(mContext)
            .registerReceiver(mPublishResultReceiver, IntentFilter("action.publish.success"))
    }

    override fun onEnterScope() {
        super.onEnterScope()
        mWebWorksView.webView.visibility = View.VISIBLE
        if (mIsPublishSuccess) {
            mIsPublishSuccess = false
            mWebWorksView.webView.reload()
        }
        checkShowNotificationTips()
    }

    override fun onExitScope() {
        super.onExitScope()
        mWebWorksView.webView.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        mWebWorksView.webView.destroy()
        // Unregistering here pairs with the registration in onCreate, so the receiver stops
        // getting events once the presenter is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPublishResultReceiver)
    }

    override fun getView(): View = mWebWorksView

    override fun updateByLogin() {
        mWebWorksView.updateByLogin()
        mWebWorksView.webView.reload()
    }

    fun showWebViewState() {
        mWebWorksView.webView.visibility = View.VISIBLE
    }

    private fun checkShowNotificationTips() {
        if (NotificationTipsHelper.shouldShowTips()) {
            mWebWorksView.showNotificationTips()
            UTHelper.statControlDisplay("mine", "mineopenpermission", null)
        } else {
            mWebWorksView.hideNotificationTips()
        }
    }

    inner class PublishResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The receiver only sets the flag and refreshes data here, and the full reload waits
            // until the scope is entered again.
            mIsPublishSuccess = true
            mWebWorksView.webView.refreshData()
        }
    }
}
