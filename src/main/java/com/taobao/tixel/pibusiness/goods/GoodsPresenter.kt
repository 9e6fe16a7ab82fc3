/*
 * Supplies a GoodsListView as the dialog content, and in onCreate sizes it and fills it from the
 * items.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tixel.magicwand.business.topic.goods.ItemData

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.UiStyles

class GoodsPresenter(
        context: Context,
        items: List<ItemData>
) : BasePresenter2(context) {

    private val context: Context = context

    private val items: List<ItemData> = items

    private val listView = GoodsListView(context)

    override fun getView(): View {
        return listView
    }

    override fun onCreate() {
        super.onCreate()

        // The height grows by dimen80dp per row and is capped at dimen450dp, beyond which the list
        // scrolls. An empty list gives a height of 0.
        val listHeight = items.size * UiStyles.dimen80dp
        listView.setRecyclerViewHeight(listHeight.coerceAtMost(UiStyles.dimen450dp))
        listView.setData(items)
    }
}
