/*
 * Builds the line-style pager indicator for the cut tab's navigator, taking its sizes from shared
 * theme dimensions so that callers get a fully configured IPagerIndicator in one call.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.indicator

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator

object IndicatorFactory {

  @JvmStatic
  fun createIndicator(context: Context) : IPagerIndicator {
    // Each call returns a new indicator bound to the given context.
    val indicator = LinePagerIndicator(context)
    indicator.lineHeight = ThemeConstants.dp2
    indicator.lineWidth = ThemeConstants.dimen16Dp
    indicator.mode = 2
    indicator.roundRadius = ThemeConstants.dimen1Dp
    indicator.yOffset = 0f
    indicator.xOffset = ThemeConstants.dp8
    // The start edge of the line uses an accelerating interpolator and the end edge a decelerating
    // one with factor 2.0, so the two edges move at different rates.
    indicator.startInterpolator = AccelerateInterpolator()
    indicator.endInterpolator = DecelerateInterpolator(2.0f)

    return indicator
  }

}
