/*
 * Holds pixel sizes copied from ThemeConstants and colour ints parsed from hex strings, as static
 * fields that Java and Kotlin code both read. Each value is fixed when the object is first touched
 * and does not follow later changes in ThemeConstants.
 */
package com.taobao.tixel.magicwand.common.constant

import android.graphics.Color
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

/**
 * Sizes (px) and colours of the publish and works pages, computed once from the screen density.
 */
object DimenConst {
    @JvmField val dp2 = ThemeConstants.dp2
    @JvmField val dp8 = ThemeConstants.dp8
    @JvmField val dp12 = ThemeConstants.dp12
    @JvmField val dp20 = ThemeConstants.dp20
    @JvmField val dp24 = ThemeConstants.dp24
    @JvmField val dp30 = ThemeConstants.dp30

    /**
     * SCREEN_WIDTH/SCREEN_HEIGHT and screenWidth/screenHeight are two names for the same
     * ThemeConstants values.
     */
    @JvmField val SCREEN_WIDTH = ThemeConstants.screenWidth
    @JvmField val SCREEN_HEIGHT = ThemeConstants.screenHeight
    @JvmField val screenWidth = ThemeConstants.screenWidth
    @JvmField val screenHeight = ThemeConstants.screenHeight

    @JvmField val titleBarHeight = ThemeConstants.dp44
    @JvmField val contentTopMargin = ThemeConstants.dp44
    @JvmField val bottomExtraHeight = ThemeConstants.dimen48Dp
    /**
     * Six rows of 40dp, 240dp in all.
     */
    @JvmField val pagerHeight = ThemeConstants.dimen40Dp * 6
    @JvmField val iconSize = ThemeConstants.dp20
    @JvmField val radiusSmall = ThemeConstants.dimen4Dp
    @JvmField val radiusLarge = ThemeConstants.dp12
    @JvmField val buttonRadius = ThemeConstants.dimen16Dp
    @JvmField val navItemSpacing = ThemeConstants.dp24
    @JvmField val underlineWidth = ThemeConstants.dimen16Dp
    @JvmField val rightItemSpacing = ThemeConstants.dimen16Dp
    @JvmField val rightPanelWidth = ThemeConstants.dimen56Dp
    @JvmField val rightPanelTopMargin = ThemeConstants.dimen56Dp
    @JvmField val rightPanelRightMargin = ThemeConstants.dp12
    @JvmField val guessTextMargin = ThemeConstants.dp8

    @JvmField val tipsHeight = ThemeConstants.dimen48Dp
    @JvmField val tipsCornerRadius = ThemeConstants.dp8
    @JvmField val tipsCloseIconSize = ThemeConstants.dimen16Dp
    @JvmField val tipsOpenButtonWidth = ThemeConstants.dimen64Dp
    @JvmField val tipsOpenButtonRightMargin = ThemeConstants.dimen36Dp

    /**
     * Color.parseColor reads #RRGGBB or #AARRGGBB. accentColor, tipsOpenButtonColor and
     * colorSelectedBorder share one value, and tipsBackgroundColor equals colorItemBg.
     */
    @JvmField val accentColor = Color.parseColor("#FF2D55")
    @JvmField val tipsOpenButtonColor = Color.parseColor("#FF2D55")
    @JvmField val tipsBackgroundColor = Color.parseColor("#2A2A2A")
    @JvmField val itemBackground = Color.parseColor("#1E1E1E")
    /**
     * The accent colour with a 0x33 alpha prefix, so it is mostly transparent.
     */
    @JvmField val guessBackground = Color.parseColor("#33FF2D55")
    @JvmField val panelBackgroundColor = Color.parseColor("#141414")
    @JvmField val colorItemBg = Color.parseColor("#2A2A2A")
    @JvmField val colorSelectedBorder = Color.parseColor("#FF2D55")
    /**
     * White with 0x99 and 0x66 alpha for the two text levels; selected text is opaque white.
     */
    @JvmField val textColorNormal = Color.parseColor("#99FFFFFF")
    @JvmField val textColorSecondary = Color.parseColor("#66FFFFFF")
    @JvmField val textColorSelected = Color.WHITE
}
