/*
 * Binds one SettingItem to a row with an icon and a label. It routes row clicks through
 * SettingItemClickListener, which receives this holder and the item.
 */
package com.taobao.tixel.magicwand.business.shoot.common.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class SettingItemHolder(itemView: View) : BaseItemBinder.ViewHolder<Any?>(itemView) {
    private val iconView: ImageView
    private val textView: TextView

    var onItemClick: ((Int) -> Unit)? = null

    init {
        iconView = itemView.findViewById(R.id.iv_image)
        textView = itemView.findViewById(R.id.tv_text)
    }

    override fun setData(data: Any?) {
        // The cast accepts null, and a null item leaves the previous icon, text and click listener
        // on the recycled view.
        val item = data as SettingItem?
        super.setData(item)

        if (item != null) {
            iconView.setImageResource(item.resId)
            textView.text = item.text
            itemView.setOnClickListener(SettingItemClickListener(this, item))
        }
    }
}
