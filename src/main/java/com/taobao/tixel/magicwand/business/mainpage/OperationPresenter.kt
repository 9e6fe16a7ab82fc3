/*
 * Picks which provider page the web view shows from the user's role, and reloads it when the role
 * changes.
 */
package com.taobao.tixel.magicwand.business.mainpage

import android.content.Context
import com.taobao.tixel.magicwand.business.webview.QinpaiWebViewPresenter
import com.taobao.tixel.magicwand.common.env.UrlProvider
import com.taobao.tixel.magicwand.common.user.UserManager

class OperationPresenter(context: Context) : QinpaiWebViewPresenter(context) {

    public override fun getUrl(): String {
        val userManager = UserManager.getInstance()
        if (userManager.isRoleNotUgc) {
            return UrlProvider.getProviderUrl("/homepage.html")
        }
        return UrlProvider.getProviderUrl("/expert.html")
    }

    /**
     * Call after the role in UserManager changes, so that getUrl picks the page again.
     */
    fun onRoleChanged() {
        loadUrl(getUrl())
    }
}
