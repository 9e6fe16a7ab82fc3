/*
 * Draws a dark tile with 8dp rounded corners and a hidden white stroke border that subclasses can
 * show through borderView. On attach, the border is raised above any children added later, so it
 * is always drawn on top.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

open class BaseItemView(context: Context) : FrameLayout(context) {
  protected val borderView: View

  init {
    borderView = View(context)
    borderView.background = DrawableFactory.getStrokeRectBg(UiStyles.dp8, UiStyles.dimen1dp, Color.WHITE)
    borderView.visibility = GONE
    background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex303030, UiStyles.dp8)
    addView(borderView, -1, -1)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // 把边框 View 放到 Item View 的最上层
    borderView.bringToFront()
  }
}
