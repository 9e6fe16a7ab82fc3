/*
 * Handles taps on a goods row. Each tap records a tracking event and then opens the item's URL in
 * a web view.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import android.text.TextUtils
import android.view.View
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.UrlUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils

internal class ItemClickListener(private val itemView: GoodsItemView, private val item: ItemData) : View.OnClickListener {
    override fun onClick(v: View) {
        // The event is sent before the URL check, so it is recorded even when the tap opens
        // nothing.
        TrackUtils.sendPageExposureSimple("native_video_view", "commodity", null)
        val url = item.itemUrl
        if (TextUtils.isEmpty(url)) {
            return
        }
        val context = itemView.context
        // Extra web-view parameters are appended to the item URL before navigation, using the
        // row's context.
        Navigator.openWebView(context, UrlUtils.appendWebViewParams(url))
    }
}
