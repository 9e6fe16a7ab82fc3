package com.taobao.tixel.pifoundation.theme

import com.taobao.tixel.pifoundation.ui.ConfigRegistry

/**
 * The colours of the current biz line's theme, read from its config.
 */
object ThemeManager {

    class Theme(val mainColor: Int)

    val currentTheme: Theme
        get() = Theme(ConfigRegistry.getConfig().getThemeColor())
}
