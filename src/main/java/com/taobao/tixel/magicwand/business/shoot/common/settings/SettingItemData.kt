/*
 * Holds one mutable settings entry: an action code from the companion constants, an icon resource
 * id, a label and an enabled flag.
 */
package com.taobao.tixel.magicwand.business.shoot.common.settings

class SettingItemData(
    var settingAction: Int = 0,
    var resId: Int = 0,
    var text: String = "",
    var enable: Boolean = true
) {
    companion object {
        const val ACTION_RATIO = 1
        const val ACTION_ADJUST = 2
        const val ACTION_BEAUTY = 3
        const val ACTION_FILTER = 4
        const val ACTION_ANTI_BANDING = 5
    }
}
