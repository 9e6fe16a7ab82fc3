/*
 * Builds a line-style pager indicator with fixed dp sizes, one accent color and
 * accelerate/decelerate interpolators. Each call constructs a new instance with identical settings
 * rather than sharing one.
 */
package com.taobao.tixel.magicwand.business.main.cut.widget

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator

object TabIndicatorGenerator {

    /**
     * JvmStatic lets Java callers invoke this as a plain static method without going through
     * INSTANCE.
     */
    @JvmStatic
    fun getDefaultIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.lineHeight = UIConst.dp2
        indicator.lineWidth = UIConst.dp16
        indicator.mode = 2
        indicator.roundRadius = UIConst.dp1
        indicator.yOffset = 0f
        indicator.xOffset = UIConst.dp8
        indicator.startInterpolator = AccelerateInterpolator()
        // A factor of 2.0 makes the end ease out more sharply than the default factor of 1.
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        indicator.setColors(UIConst.color_EF4831)
        return indicator
    }
}
