/*
 * Binds SettingItem rows for a MultiTypeAdapter. It inflates the shared row layout, wraps it in a
 * SettingItemHolder and links the holder's click hook to the owning SettingsContainer.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder

class SettingItemBinder(container: SettingsContainer) : BaseItemBinder<Any?, SettingItemHolder>() {
    private val container: SettingsContainer

    init {
        this.container = container
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SettingItemHolder {
        val itemView: View = inflateView(
            inflater, parent, AppResources.layout.shoot_settings_item_layout
        )
        // The lambda reads container.callback at click time, so a callback assigned after the
        // holders exist still receives the position.
        val holder: SettingItemHolder = SettingItemHolder(itemView)
        // Forward item clicks to the container's callback, if one is set
        holder.clickListener = { position -> container.callback?.invoke(position) }
        return holder
    }
}
