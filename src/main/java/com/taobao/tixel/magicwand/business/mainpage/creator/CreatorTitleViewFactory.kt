package com.taobao.tixel.magicwand.business.mainpage.creator

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Title of a creator tab: 16dp text, bold and white when selected, grey otherwise. The navigator
 * sets the text from the pager's page title.
 */
internal object CreatorTitleViewFactory : (Context, Int) -> IPagerTitleView {
    override fun invoke(context: Context, pos: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        titleView.setSelectedBold(true)
        titleView.setPadding(ThemeConstants.dimen10Dp, 0, ThemeConstants.dimen10Dp, 0)
        titleView.normalColor = ThemeConstants.color666666
        titleView.selectedColor = Color.WHITE
        return titleView
    }
}
