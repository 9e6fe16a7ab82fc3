package com.taobao.tixel.magicwand.common.constants

import android.view.ViewGroup
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

/**
 * Sizes (px) of the cover pages and the title suggestion list.
 */
object DimenConst {
    @JvmField val dp2 = ThemeConstants.dp2
    @JvmField val screenWidth = ThemeConstants.screenWidth

    /** Album cells fill their grid cell; the label covers the image. */
    const val LAYOUT_SIZE = ViewGroup.LayoutParams.MATCH_PARENT
    const val LABEL_BACKGROUND_COLOR = 0x66000000

    @JvmField val coverThumbWidth = ThemeConstants.dimen40Dp
    @JvmField val coverThumbHeight = ThemeConstants.dimen56Dp
    /** Width of the thumb strip for one second of video. */
    @JvmField val coverThumbWidthPerSecond = ThemeConstants.dimen40Dp
    @JvmField val coverIndicatorWidth = ThemeConstants.dimen4Dp
    @JvmField val coverIndicatorHeight = ThemeConstants.dimen64Dp

    @JvmField val TITLE_MAX_WIDTH = ThemeConstants.screenWidth - ThemeConstants.dimen40Dp
    @JvmField val RANK_WIDTH = ThemeConstants.dp24
    @JvmField val RANK_SPACING = ThemeConstants.dp8
}
