/*
 * Creates the small thumbnail cells. Both BaseItemBinder creation paths reach createSmallHolder,
 * which inflates the small item layout and builds a TopVideoSmallHolder. It then sets the holder's
 * selection callback to a new RightSmallVideoSelectCallback holding this binder, so each holder
 * gets its own callback instance.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class TopVideoSmallItemBinder(private val videoDetailView: TopVideoDetailView) : BaseItemBinder<Any, TopVideoSmallHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): TopVideoSmallHolder {
        return createSmallHolder(inflater, group)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createSmallHolder(inflater, parent)
    }

    protected fun createSmallHolder(inflater: LayoutInflater, parent: ViewGroup): TopVideoSmallHolder {
        val view = inflateView(inflater, parent, R.layout.top_video_detail_small_item_layout)

        val holder = TopVideoSmallHolder(view)
        holder.selectionCallback = RightSmallVideoSelectCallback(this)
        return holder
    }
}
