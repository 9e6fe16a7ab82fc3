/*
 * Supplies the list footer row. Both BaseItemBinder creation paths go through createFooterHolder,
 * which inflates the small footer layout and wraps it in a TopVideoNoMoreHolder with no further
 * setup.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class TopVideoFooterBinder : BaseItemBinder<String?, TopVideoNoMoreHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): TopVideoNoMoreHolder {
        return createFooterHolder(inflater, group)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createFooterHolder(inflater, parent)
    }

    protected fun createFooterHolder(inflater: LayoutInflater, parent: ViewGroup): TopVideoNoMoreHolder {
        val view = inflateView(inflater, parent, R.layout.top_video_detail_small_footer_layout)
        return TopVideoNoMoreHolder(view)
    }
}
