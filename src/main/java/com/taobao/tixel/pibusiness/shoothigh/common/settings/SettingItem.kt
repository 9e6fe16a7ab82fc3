/*
 * Immutable description of one settings row: a type code, an icon resource id and label text.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.settings

class SettingItem(
    val type: Int = 0,
    val resId: Int = 0,
    val text: String = "",
    private val enable: Boolean = true
) {
    companion object
}
