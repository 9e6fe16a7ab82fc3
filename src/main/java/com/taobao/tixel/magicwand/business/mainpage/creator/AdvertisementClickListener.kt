/*
 * Handles a tap on an advertisement notice by first recording an exposure event under the "create"
 * page and then opening the ad URL with the notice view's context.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator

import android.view.View
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.navigation.Navigator

internal class AdvertisementClickListener(
        private val adUrl: String,
        private val noticeView: NoticeView
) : View.OnClickListener {

    override fun onClick(v: View) {
        TrackUtils.sendPageExposureSimple("create", "advertisement", null)
        Navigator.openUrl(noticeView.context, adUrl)
    }
}
