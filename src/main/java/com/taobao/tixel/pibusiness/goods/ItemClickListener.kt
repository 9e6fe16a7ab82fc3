/*
 * Handles a tap on a goods row by sending a tracking event and then opening the item's URL in a
 * web view.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tixel.magicwand.business.topic.goods.ItemData

import android.text.TextUtils
import android.view.View
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.UrlUtils

internal class ItemClickListener(
        private val itemView: GoodsItemView,
        private val item: ItemData
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The event is sent before the URL check, so taps on items that have no URL are still
        // tracked.
        TrackUtils.sendPageExposureSimple("native_video_view", "commodity", null)
        val url = item.itemUrl
        if (TextUtils.isEmpty(url)) return
        val context = itemView.context
        Navigator.openWebView(context, UrlUtils.addNoTitleParams(url))
    }
}
