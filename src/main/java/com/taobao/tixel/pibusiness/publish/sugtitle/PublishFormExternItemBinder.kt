/*
 * Creates hashtag row holders for the feed list and keeps the PublishFormExternView that owns
 * them. createViewHolder inflates the row layout and wraps it in a HashtagItemViewHolder.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder

class PublishFormExternItemBinder(internal val formView: PublishFormExternView) : BaseItemBinder<Any, HashtagItemViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HashtagItemViewHolder {
        // inflateView comes from BaseItemBinder and inflates the row into parent.
        val itemView = this.inflateView(inflater, parent, AppResources.AppLayouts.publish_suggest_hashtag_item_layout)
        val viewHolder = HashtagItemViewHolder(itemView)
        // Every new holder gets its own PublishFormExternItemBinderLambda tied to this binder, so selections
        // reach this binder.
        viewHolder.setOnSelected(PublishFormExternItemBinderLambda(this))
        return viewHolder
    }


}
