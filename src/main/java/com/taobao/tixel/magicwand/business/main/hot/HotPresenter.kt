/*
 * Supplies the URL for the hot tab's web page: a configurable path, with a built-in default, that
 * UrlHelper turns into a full URL.
 */
package com.taobao.tixel.magicwand.business.main.hot

import android.content.Context

import com.taobao.tixel.magicwand.business.webview.QinpaiWebViewPresenter
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.env.UrlHelper

class HotPresenter(context: Context) : QinpaiWebViewPresenter(context) {
    override fun getUrl(): String {
        val urlObj: String = QinpaiConfig.getString("hot_url_key", "/hot-list/hot-spot.html?v=1")
        return UrlHelper.buildUrl(urlObj)
    }
}
