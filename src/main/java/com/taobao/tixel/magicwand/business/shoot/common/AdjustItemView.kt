/*
 * A rounded, translucent tile that shows one adjustment option as an icon above a label, with a
 * blue stroke frame over the whole tile when the option is selected. The init block builds the
 * three children in a fixed order. update() refills the label, icon and frame visibility from
 * resource ids and a flag, so whoever holds the tile calls it each time the tile gets new data.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

class AdjustItemView(context: Context) : FrameLayout(context) {

    private val tvLabel: TextView = ViewFactory.createTextView(context, Color.WHITE, 14)

    private val ivIcon: ImageView = ViewFactory.createImageView(context, R.drawable.ic_shoot_default)

    private var backgroundView: View = View(context)


    init {
        background = DrawableUtils.createSolidRoundRect(ThemeConstants.color40000000, ThemeConstants.dp8)
        // The stroke frame is added first so that, in this FrameLayout, the icon and label added
        // after it are drawn on top of it.
        addBackgroundView()
        addIconView()
        addLabelView()
    }

    private fun addIconView() {
        val params = LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = ThemeConstants.dp12

        addView(ivIcon, params)
    }

    private fun addBackgroundView() {
        backgroundView = View(context)
        backgroundView.background = DrawableUtils.getStrokeRectBg(ThemeConstants.dp8, ThemeConstants.dp2, ThemeConstants.color008FFF);
        backgroundView.visibility = View.GONE

        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(backgroundView, params)
    }

    private fun addLabelView() {
        tvLabel.gravity = Gravity.CENTER

        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The label is pinned to the bottom centre with a dp12 margin, matching the icon's dp12
        // top margin, so the two stay apart as long as the tile is tall enough for both.
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        params.bottomMargin = ThemeConstants.dp12
        addView(tvLabel, params)
    }

    fun update(textResId: Int, iconResId: Int, isSelected: Boolean) {
        tvLabel.text = ResourceUtils.getString(textResId)
        ivIcon.setImageResource(iconResId)
        // Selection toggles only the stroke frame; the translucent rounded fill set in init stays
        // the same in both states.
        backgroundView.visibility = if (isSelected) View.VISIBLE else View.GONE
    }
}
