/*
 * Implements the layout manager's ViewHelper: maps color types to theme colors, reports every
 * context as online, and answers isLowEndDevice from the registered UiDelegate.
 */
package com.taobao.tixel.pibusiness.common.tnode

import android.content.Context
import android.view.View
import com.taobao.android.layoutmanager.adapter.impl.theme.DefaultColorResolver
import com.taobao.qui.util.ThemeColorManager
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewHelper
import com.taobao.tixel.pifoundation.arch.ActivityStack
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.DialogKeys
import com.taobao.tixel.pifoundation.ui.UiDelegate

class QpTnodeLayoutAdapter : ViewHelper {
    /**
     * 颜色适配
     */
    override fun calcSize(colorType: Int, color: Int): Int {
        // Types 0, 2 and any other value go to ThemeColorManager with indexes 0, 1 and 2; only
        // type 1 uses DefaultColorResolver.
        return when (colorType) {
            0 -> ThemeColorManager.getInstance().resolveColor(0, color)
            1 -> DefaultColorResolver.getColor(colorType, color)
            2 -> ThemeColorManager.getInstance().resolveColor(1, color)
            else -> ThemeColorManager.getInstance().resolveColor(2, color)
        }
    }

    override fun prepareView(view: View?) {
    }

    override fun isLowEndDevice(context: Context?): Boolean {
        // A null context falls back to the top activity, then to the application context; with no
        // UiDelegate registered the result is false.
        val ctx = context ?: ActivityStack.getTopActivity() ?: AppHolder.context
        val unwrapped = ConfigRegistry.instance.getConfig().getService(DialogKeys.instance.getUiAdapterKey()) as UiDelegate?
        return unwrapped?.isAvailable(ctx) ?: false
    }

    override fun isOnline(context: Context?): Boolean {
        return true
    }
}
