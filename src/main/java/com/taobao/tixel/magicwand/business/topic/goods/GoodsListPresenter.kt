/*
 * Connects the item list to a GoodsListView. When created, the presenter sizes the list from the
 * item count and then hands it the items.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class GoodsListPresenter(private val context: Context, list: List<ItemData>) :
    BasePresenter2(context) {
    private val items: List<ItemData> = list
    private val listView: GoodsListView = GoodsListView(context)
    override fun getView(): View {
        return listView
    }

    override fun onCreate() {
        super.onCreate()
        // The height is the item count times the row height, capped at dimen450Dp. If the
        // constants match their names, 5 items give 400 and stay uncapped, while 6 give 480 and
        // are capped at 450 with scrolling.
        listView.setRecyclerViewHeight(
            (items.size * ThemeConstants.dimen80Dp).coerceAtMost(ThemeConstants.dimen450Dp)
        )
        listView.setData(items)
    }
}
