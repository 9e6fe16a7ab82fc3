/*
 * Points the shared live presenter at the live-remake page and handles only publish events whose
 * source type is tb_smart_cut.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.shootcut

import android.content.Context
import com.taobao.tixel.magicwand.common.env.UrlProvider

class LiveRemakePresenter(context: Context) : LiveShootCutPresenter(context) {
    override fun getUrl(): String {
        return UrlProvider.getProviderUrl("/liveremake.html")
    }

    override fun matchSourceType(sourceType: String): Boolean {
        return "tb_smart_cut" == sourceType
    }
}
