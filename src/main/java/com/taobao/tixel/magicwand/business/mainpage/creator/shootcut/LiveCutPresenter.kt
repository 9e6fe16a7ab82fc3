/*
 * Serves the live-cut page through the shared live presenter and accepts publish events whose
 * source is live smart cut or live.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.shootcut

import android.content.Context
import com.taobao.tixel.magicwand.common.env.UrlProvider

class LiveCutPresenter(context: Context) : LiveShootCutPresenter(context) {
    override fun getUrl(): String {
        return UrlProvider.getProviderUrl("/livecut.html")
    }

    override fun matchSourceType(sourceType: String): Boolean {
        return "tb_live_smart_cut" == sourceType || "tb_live" == sourceType
    }
}
