/*
 * Pads a view's bottom by the system window bottom inset, zeroes the other sides and returns the
 * insets unchanged.
 */
package com.taobao.tixel.pibusiness.tnode

import android.view.View
import android.view.WindowInsets

internal object InsetsPaddingListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        v.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
        return insets
    }
}
