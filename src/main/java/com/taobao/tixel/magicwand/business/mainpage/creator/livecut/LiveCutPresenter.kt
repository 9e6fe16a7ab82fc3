/*
 * Live-cut page that loads /livecut.html through UrlHelper. It forwards publish events for live
 * smart cuts and live items, and it also forwards smart-cut deletions.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.livecut

import android.content.Context
import com.taobao.tixel.magicwand.common.env.UrlHelper

class LiveCutPresenter(context: Context) : LiveCutBasePresenter(context) {


    override fun getUrl(): String {
        return UrlHelper.buildUrl("/livecut.html")
    }

    override fun supportsSourceType(sourceType: String): Boolean {
        return sourceType == "tb_live_smart_cut" || sourceType == "tb_live"
    }
}
