package com.taobao.tixel.pifoundation.adapter

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import com.taobao.tixel.pifoundation.arch.ActivityStack
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.UiDelegate

open class UiHelper {
    companion object {

        /** The helper as Java callers reach it: UiHelper.instance. */
        @JvmField
        val instance = this

        @JvmField
        val INSTANCE = this

        /*
         * The colour adapters the pages call under several names; each gives the colour for the
         * current mode, as resolveColor does.
         */
        fun toFinalColor(color: Int): Int = resolveColor(color)

        fun adaptColor(color: Int): Int = resolveColor(color)

        fun adaptBackgroundColor(color: Int): Int = resolveColor(color)

        fun adaptForegroundColor(color: Int): Int = resolveColor(color)

        fun adjustColor(color: Int): Int = resolveColor(color)

        fun backgroundColor(color: Int): Int = resolveColor(color)

        fun textColor(color: Int): Int = resolveColor(color)

        fun createTextColor(color: Int): Int = resolveColor(color)

        /** True when colours are being changed for the current mode, i.e. in dark mode. */
        fun isThemeAdapted(context: Context): Boolean = isDarkMode(context)

        /**
         * The colour to draw for the current mode: unchanged in light mode; in dark mode the
         * red, green and blue are inverted and the alpha kept.
         */
        fun resolveColor(color: Int): Int {
            if (!isDarkMode(context)) {
                return color
            }
            return (color and 0xFF000000.toInt()) or (0x00FFFFFF and color.inv())
        }

        /** True when the context's configuration is in night mode. */
        fun isDarkMode(context: Context): Boolean {
            val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return mode == Configuration.UI_MODE_NIGHT_YES
        }

        /** Text colour for the current theme: white in dark mode, else the given colour. */
        fun getThemeColor(color: Int): Int {
            return if (isDarkMode(context)) Color.WHITE else color
        }
        // Falls back to the application context when no activity is available
        private val context: Context
            get() = ActivityStack.getTopActivity()
                ?: AppHolder.context

        /**
         * True only when a UiDelegate is cached under "ui_adapter_interface" and reports itself
         * available.
         */
        fun isAdapterEnabled(context: Context): Boolean {
            return ConfigRegistry.getConfig().getComponent<UiDelegate>("ui_adapter_interface")?.isAvailable(context) == true
        }

        fun adaptWidth(value: Int): Int {
            // Without an available delegate, values pass through unchanged.
            if (!isAdapterEnabled(context)) {
                return value
            }
            // The delegate is looked up again here, and a null result returns the input unchanged.
            return ConfigRegistry.getConfig().getComponent<UiDelegate>("ui_adapter_interface")?.toPxInt(value) ?: value
        }

        fun adaptHeight(value: Int): Int {
            if (!isAdapterEnabled(context)) {
                return value
            }
            return ConfigRegistry.getConfig().getComponent<UiDelegate>("ui_adapter_interface")?.toDpInt(value) ?: value
        }
    }
}
