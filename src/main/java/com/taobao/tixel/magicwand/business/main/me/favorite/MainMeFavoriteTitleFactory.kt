/*
 * Creates a new title view for each favorites tab position; the position is ignored, so every tab
 * is styled alike and no text is set here.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Title of a favorites tab: 14dp text, white and bold when selected, grey otherwise.
 */
internal object MainMeFavoriteTitleFactory : (Context, Int) -> IPagerTitleView {
    override fun invoke(context: Context, pos: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        titleView.setSelectedBold(true)
        // The padding is horizontal only, 12dp on each side, so adjacent tab titles sit 24dp
        // apart.
        titleView.setPadding(ThemeConstants.dp12, 0, ThemeConstants.dp12, 0)
        titleView.normalColor = ThemeConstants.color666666
        titleView.selectedColor = Color.WHITE
        return titleView
    }
}
