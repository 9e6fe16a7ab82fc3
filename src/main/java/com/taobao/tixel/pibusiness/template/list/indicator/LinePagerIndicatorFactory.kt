/*
 * Builds a line-style pager indicator: a 20dp wide, 3dp tall bar with 1dp rounded ends, with zero
 * vertical offset and different easing for its start and end.
 */
package com.taobao.tixel.pibusiness.template.list.indicator

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base.PagerIndicator
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator

object LinePagerIndicatorFactory {

    @JvmStatic
    fun createIndicator(context: Context): PagerIndicator {
        // Every call returns a new indicator, so no navigator shares an instance or its state with
        // another.
        return LinePagerIndicator(context).apply {
            lineHeight = UiStyles.dimen3dp.toFloat()
            lineWidth = UiStyles.dp20.toFloat()
            yOffset = 0f
            mode = 2
            startInterpolator = AccelerateInterpolator()
            endInterpolator = DecelerateInterpolator(2.0f)
            roundRadius = UiStyles.dimen1dp.toFloat()
        }
    }
}
