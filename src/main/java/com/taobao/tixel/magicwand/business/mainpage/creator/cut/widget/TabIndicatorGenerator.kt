/*
 * Builds a rounded line pager indicator for tab strips, sized in UIConst dp units and given
 * separate interpolators for its two ends.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.widget

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator

object TabIndicatorGenerator {

    @JvmStatic
    fun getDefaultIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.lineHeight = UIConst.dp2
        indicator.lineWidth = UIConst.dp16
        indicator.mode = 2
        indicator.roundRadius = UIConst.dp1
        indicator.yOffset = 0f
        indicator.xOffset = UIConst.dp8
        // The start and end edges get separate curves, with the end decelerating at factor 2.0.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        return indicator
    }
}
