/*
 * Row view holder that shows a SettingItem's icon and text and attaches its click listener. The
 * adapter calls setData, and bind does the work.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder

class SettingItemHolder(itemView: View) : BaseItemBinder.ViewHolder<Any?>(itemView) {
    private val iconView: ImageView = itemView.findViewById(AppResources.id.iv_image)
    private val textView: TextView = itemView.findViewById(AppResources.id.tv_text)
    var clickListener: ((Int) -> Unit)? = null

    override fun setData(data: Any?) {
        // The unchecked cast throws ClassCastException if any non-SettingItem value reaches this
        // holder.
        bind(data as SettingItem?)
    }

    fun bind(data: SettingItem?) {
        super.setData(data)
        // On null data, the previous icon, text and click listener stay on the recycled view.
        data?.let {
            iconView.setImageResource(it.resId)
            textView.text = it.text
            itemView.setOnClickListener(SettingItemClickListener(this, it))
        }
    }
}
