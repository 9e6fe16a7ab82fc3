package com.taobao.tixel.magicwand.business.mainpage.creator

import com.taobao.tixel.magicwand.common.view.widget.WidgetCallback

/**
 * Gives the creator page in front when its view takes the header's scroll callbacks, else null.
 */
internal class CreatorScrollerFetcher(private val presenter: CreatorPresenter) : () -> WidgetCallback? {
    override fun invoke(): WidgetCallback? {
        return presenter.pagerAdapter.getCurrentPresenter()?.view as? WidgetCallback
    }
}
