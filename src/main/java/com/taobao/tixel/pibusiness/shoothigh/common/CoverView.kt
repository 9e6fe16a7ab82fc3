/*
 * Shows a translucent block at the bottom of its area: a fixed caption above two rounded
 * translucent bars. Everything is built once in the constructor and never changes. setMaskView
 * only shows or removes the whole view.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.taobao.tixel.pifoundation.util.DrawableFactory
import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class CoverView(context: Context) : FrameLayout(context) {

    init {
        initView()
    }

    private fun initView() {
        val itemView = LinearLayout(context)
        itemView.orientation = LinearLayout.VERTICAL
        // The column wraps its content and has BOTTOM gravity, so it hugs the bottom edge. The
        // rest of this view has no background and stays see-through.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM
        addView(itemView, layoutParams)


        val title = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
        title.text = "商品卡片遮挡区域"
        title.gravity = Gravity.CENTER
        title.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex99000000, UiStyles.labelCornerRadius)
        // FrameLayout params handed to a LinearLayout are converted to its own type, which keeps
        // the size and margins.
        val paramsTitle = LayoutParams(UiStyles.labelWidth, UiStyles.labelHeight)
        paramsTitle.leftMargin = UiStyles.dp12
        itemView.addView(title, paramsTitle)

        val labelView = View(context)
        labelView.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex99000000, UiStyles.spacingSmall)
        val labelParam = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.maskBarHeight)
        labelParam.leftMargin = UiStyles.dp12
        labelParam.rightMargin = UiStyles.dp12
        labelParam.topMargin = UiStyles.maskBarTopMargin
        itemView.addView(labelView, labelParam)

        val countView = View(context)
        countView.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex99000000, UiStyles.spacingSmall)
        val countParam = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.maskBarHeight)
        countParam.leftMargin = UiStyles.dp12
        countParam.rightMargin = UiStyles.dp12
        countParam.bottomMargin = UiStyles.dp12
        countParam.topMargin = UiStyles.dp2
        itemView.addView(countView, countParam)
    }

    fun setMaskView(isShow: Boolean) {
        // GONE also frees the space the overlay took in its parent.
        visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
