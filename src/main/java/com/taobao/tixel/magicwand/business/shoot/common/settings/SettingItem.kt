/*
 * Row model for the settings list, holding an id, icon resource and label.
 */
package com.taobao.tixel.magicwand.business.shoot.common.settings

class SettingItem(val itemId: Int = 0, val resId: Int = 0, val text: String = "", private val enable: Boolean = true) {
    companion object {
    }
}
