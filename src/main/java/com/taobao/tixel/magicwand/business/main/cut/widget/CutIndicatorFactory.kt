/*
 * Builds a line-style pager indicator: a short rounded line of fixed width, shifted 8dp
 * horizontally with no vertical offset, drawn in a single color. Its two ends move with an
 * accelerating start and a decelerating end.
 */
package com.taobao.tixel.magicwand.business.main.cut.widget

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.base.PagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator

object CutIndicatorFactory {
    @JvmStatic
    fun createIndicator(context: Context): PagerIndicator {
        return LinePagerIndicator(context).apply {
            lineHeight = ThemeConstants.dp2
            // 设置线宽
            lineWidth = ThemeConstants.dimen16Dp
            // 设置绘制样式
            mode = 2
            // 设置圆角半径
            roundRadius = ThemeConstants.dimen1Dp
            // 设置垂直偏移量
            yOffset = 0F
            // 设置水平偏移量
            xOffset = ThemeConstants.dp8
            // 设置线条动画曲线
            startInterpolator = AccelerateInterpolator()
            // A decelerate factor of 2 makes the trailing end ease out more strongly than the
            // default factor of 1.
            endInterpolator = DecelerateInterpolator(2f)
            setColors(ThemeConstants.colorEF4832)
        }
    }
}
