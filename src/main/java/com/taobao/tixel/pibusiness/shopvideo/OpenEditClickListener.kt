/*
 * Opens a full-page video link for the clicked item through the shared navigator, putting the
 * item's video id into a fixed link.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.view.View
import com.taobao.tixel.pibusiness.common.navigation.Navigator

internal class OpenEditClickListener(private val itemView: ShopVideoItemView): View.OnClickListener {

    override fun onClick(v: View?) {
        // Falls back to an empty id when the item has no data or no id, and the link still opens.
        val videoId = itemView.data?.videoId ?: ""
        // The id goes in unencoded, inside the nested page address that is already
        // percent-encoded.
        val url = "tbopen://m.taobao.com/tbopen/index.html?h5Url=https%3A%2F%2Fmarket" +
                ".m.taobao.com%2Fapp%2Ftb-source-app%2Fvideo-fullpage%2Fpages%2Findex2%3F" +
                "disableNav%3Dyes%26forbit_scheme%3Dtaobao-tbopen%26id%3D$videoId%26no" +
                "_title%3Dtrue%26source%3Dcainixihuansy_ng%26type%3Dvd_std_a%26" +
                "wh_weex%3Dfalse%26wx_navbar_hidden%3Dtrue%26wx_navbar_transparent" +
                "%3Dtrue&action=ali.open.nav&module=h5&bootImage=0&slk_sid=" +
                "RHeMG7ru0lICAWoLHxxGx9na_1661344324916&slk_t=1661344502404" +
                "&afcPromotionOpen=false&afc_route=1&type=cainixihuansy_ng"
        Navigator.openUrl(itemView.context, url)
    }
}
