/*
 * Replaces a view's padding with bottom-only padding equal to the system window bottom inset, and
 * returns the insets unchanged.
 */
package com.taobao.tixel.magicwand.common.tabviewpager

import android.view.View
import android.view.WindowInsets

internal object InsetsBottomPaddingListener : View.OnApplyWindowInsetsListener {

  override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
    v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom())
    return insets
  }
}
