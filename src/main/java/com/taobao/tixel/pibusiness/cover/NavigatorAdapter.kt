/*
 * Supplies the page navigator for CoverSelectView's bottom panel. It takes the page count from the
 * view's pager adapter, asks the view to build each title through createTitleView, and returns a
 * short rounded white line as the selection indicator.
 */
package com.taobao.tixel.pibusiness.cover

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator

class NavigatorAdapter internal constructor(private val owner: CoverSelectView) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        val count = owner.mViewPager.adapter?.count
        // Returns 0 when the pager has no adapter, so no titles are built.
        return count ?: 0
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return owner.createTitleView(index)
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.lineHeight = UiStyles.dimen3dp.toFloat()
        indicator.lineWidth = UiStyles.dp12.toFloat()
        indicator.mode = 2
        indicator.roundRadius = UiStyles.dp2.toFloat()
        indicator.yOffset = 0f
        indicator.xOffset = UiStyles.dp8.toFloat()
        // Separate interpolators drive the line's start and end, so its two ends move at different
        // rates during a page change.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        indicator.setColors(Color.WHITE)
        return indicator
    }
}
