/*
 * Inflates settings rows for the MultiTypeAdapter in SettingsContainer. Each holder's click lambda
 * looks up the container's callback at click time, so a callback set or replaced after binding
 * still receives the item id.
 */
package com.taobao.tixel.magicwand.business.shoot.common.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class SettingItemBinder(private val container: SettingsContainer) : BaseItemBinder<Any?, SettingItemHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SettingItemHolder {
        val itemView = inflateView(inflater, parent, R.layout.shoot_settings_item_layout)
        return SettingItemHolder(itemView).also {
            it.onItemClick = { itemId: Int -> container.getItemCallback()?.invoke(itemId) }
        }
    }
}
