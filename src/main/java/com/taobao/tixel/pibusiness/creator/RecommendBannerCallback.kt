/*
 * Handles a tap on the template recommendation banner. It opens the template slide at the event's
 * position, schedules a SelectDefaultTabRunnable 200 ms later, saves the template id in shared
 * prefs and sends a tracking event.
 */
package com.taobao.tixel.pibusiness.creator

import com.alibaba.fastjson.JSON
import com.taobao.taopai.thread.UIPoster
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.creator.banner.TemplateRecommendBanner
import com.taobao.tixel.pifoundation.util.JsonUtils
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.umipublish.framework.Params

class RecommendBannerCallback(
        val position: Int,
        val materialDetail: MaterialDetail,
        val presenter: CreatorTabPresenter,
        val eventData: Params
) : TemplateRecommendBanner.Callback {
    override fun onTemplateClicked() {
        Navigator.openTemplateSlide(presenter.presenterContext, position)
        // Posted after the navigation call, so it runs on a later pass of the UI thread.
        UIPoster.postDelayed(SelectDefaultTabRunnable(this), 200)
        // Reads the stored JSON list of template ids, adds this tid and writes the list back, so
        // each tap adds one entry to sp_recommend_banner_show_id_list.
        val idList =
                JsonUtils.parseStringList(
                        SharedPrefs.getString(
                                presenter.presenterContext,
                                "sp_recommend_banner_show_id_list",
                                ""
                        )
                )
        idList.add(materialDetail.tid.toString())
        SharedPrefs.putString(
                presenter.presenterContext,
                "sp_recommend_banner_show_id_list",
                JSON.toJSONString(idList)
        )
        TrackUtils.sendPageExposure("album", "TemplatePop", "button", mapOf("t_id" to materialDetail.tid.toString()))
    }
}
