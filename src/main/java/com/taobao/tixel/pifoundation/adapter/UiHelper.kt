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
