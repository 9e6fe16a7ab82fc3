/*
 * Receives a video's width and height. If the starting activity is still alive, it records the
 * project's aspect ratio and template, stores the goods JSON in the session and navigates to video
 * export.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.app.Activity
import android.content.Context
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.util.ResolutionListener

internal class ResolutionCallback(private val context: Context,
                                  private val goodsInfo: GoodVideoPreviewInfo,
                                  private val videoPath: String,
                                  private val sourceType: Int) : ResolutionListener {

    override fun onVideoResolutionInit(width: Int, height: Int) {
        // The context must be an Activity; any other type throws a cast exception here.
        val activity = context as Activity
        // The result arrives asynchronously, so a finished or destroyed activity is skipped and no
        // navigation happens.
        if (!activity.isFinishing && !activity.isDestroyed) {
            // Stores the index of the supported ratio nearest to the measured width and height.
            ProjectParams.setRatioType(AspectRatioHelper.findNearestIndex(width, height))
            ProjectParams.setTemplate(6)
            QPSession.putExtra("taopai_select_goods", GoodsPreviewHelper.buildGoodsJson(goodsInfo))
            Navigator.openVideoExport(activity, 0, videoPath, sourceType)
        }
    }
}
