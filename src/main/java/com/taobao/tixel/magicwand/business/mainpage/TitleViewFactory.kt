package com.taobao.tixel.magicwand.business.mainpage

import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Builds the bottom tab view for a position. The message tab and the fast-top tab get the ids that
 * MainPresenter's receivers look them up by.
 */
internal object TitleViewFactory : (Context, Int) -> IPagerTitleView {
    override fun invoke(context: Context, pos: Int): IPagerTitleView {
        val item = MainPresenter.tabs[pos]
        val view = HomeTabItemView(context, item)
        if (item.showRedFlag) {
            view.id = R.id.homepage_message_tab_id
        } else if (item.canFastTop) {
            view.id = R.id.homepage_sticker_tab_id
        }
        return view
    }
}
