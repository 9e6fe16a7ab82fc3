/*
 * Live-remake page that loads /liveremake.html and accepts only tb_smart_cut publishes, so it
 * ignores every delete broadcast.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.livecut

import android.content.Context
import com.taobao.tixel.magicwand.common.env.UrlHelper

class LiveRemakePresenter(context: Context) : LiveCutBasePresenter(context) {


    override fun getUrl(): String {
        return UrlHelper.buildUrl("/liveremake.html")
    }

    override fun supportsSourceType(sourceType: String): Boolean {
        return sourceType == "tb_smart_cut"
    }
}
