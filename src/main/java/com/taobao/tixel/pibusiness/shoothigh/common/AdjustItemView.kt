/*
 * Builds one tile of the adjustment list: an icon near the top, a small white caption near the
 * bottom and a hidden white outline, all over a translucent dark background. The constructor
 * builds the layout once. After that, bindItem is the only way to change the tile, and it can be
 * called again whenever the tile shows another item.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.DrawableFactory
import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

internal class AdjustItemView(context: Context) : FrameLayout(context) {

    private val iconView: ImageView = UiViewFactory.createImageView(context, AppResources.drawable.ic_shoot_default)

    private val mTextView: TextView = UiViewFactory.createTextView(context, Color.WHITE, 12)

    private var frameView: View = View(context)

    init {

        // The eight radii come in pairs per corner. The first two corners get dp8 and the last two
        // none, which in GradientDrawable's corner order rounds only the top edge.
        background = DrawableFactory.createSolidGradient(
            UiStyles.colorHex40000000,
            floatArrayOf(UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat(),
                    0f, 0f, 0f, 0f))

        // The outline goes in first because a FrameLayout draws its children in the order they
        // were added, so it stays under the icon and caption.
        addFrameView()
        addIconView()
        addTextView()

    }

    private fun addIconView() {
        val layoutParams = LayoutParams(UiStyles.adjustIconSize, UiStyles.adjustIconSize)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = UiStyles.dp12
        addView(iconView, layoutParams)
    }

    private fun addFrameView() {
        frameView = View(context)
        frameView.background = DrawableFactory.getStrokeRectBg(UiStyles.dp8, UiStyles.dp2, Color.WHITE)
        frameView.visibility = View.GONE
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(frameView, layoutParams)
    }

    private fun addTextView() {
        mTextView.setGravity(Gravity.CENTER)

        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        layoutParams.bottomMargin = UiStyles.dp12
        addView(mTextView, layoutParams)
    }

    fun bindItem(titleRes: Int, resId: Int, isSelect: Boolean) {
        mTextView.setText(ResourceUtils.getString(titleRes))
        iconView.setImageResource(resId)
        // GONE rather than INVISIBLE, though the outline fills the parent either way.
        frameView.visibility = if (isSelect) View.VISIBLE else View.GONE
    }
}
