package com.taobao.tixel.magicwand.business.main.msg

import android.content.Context
import android.net.Uri
import com.taobao.tixel.magicwand.business.webview.QinpaiWebViewPresenter
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.util.thread.ThreadUtils

/**
 * The message tab: the message center page, whose "tab" parameter picks the sub tab (comment, fav,
 * activity or check). The unread count is asked for again whenever the tab comes to the front.
 */
class MsgTabPresenter(context: Context) : QinpaiWebViewPresenter(context) {
    private var subTab = "comment"

    override fun getUrl(): String {
        return Uri.parse(QinpaiConfig.getQinpaiMsgEntryTabUrl()).buildUpon()
            .appendQueryParameter("tab", subTab).build().toString()
    }

    /**
     * Shows the named sub tab; the page is loaded again only when the sub tab changes.
     */
    fun navigateTab(subTab: String) {
        if (this.subTab == subTab) {
            return
        }
        this.subTab = subTab
        loadUrl(getUrl())
    }

    override fun onEnterScope() {
        super.onEnterScope()
        ThreadUtils.postDelayed(2, { CheckTask(this).invoke() }, 500L)
    }

    companion object {
        fun checkDestroyed(presenter: MsgTabPresenter): Boolean = presenter.isDestroy
    }
}
