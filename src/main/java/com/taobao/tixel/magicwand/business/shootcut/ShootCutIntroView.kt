/*
 * Stacks an intro illustration, a red pill-shaped "got it" button and a plain "not remind" text
 * button from top to bottom. Both buttons pass this view to click-listener classes: the got-it
 * button to NegativeClickListener and the not-remind button to PositiveClickListener. The Boolean
 * callback is held for those listeners, and this class never invokes it itself.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * The callback is public so that the listeners built around this view can reach it.
 */
internal class ShootCutIntroView(context: Context, val callback: (Boolean) -> Unit) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        // The order of these calls sets the order of the children from top to bottom in the
        // vertical layout.
        addIntroImage()
        addGotItButton()
        addNotRemindButton()

    }

    private fun addIntroImage() {
        val introView = ViewFactory.createImageView(context, R.drawable.ic_shoot_cut_intro)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the 70dp side margins narrow
        // the image.
        val params = LayoutParams(-1, -2)
        params.leftMargin = ThemeConstants.dimen70Dp
        params.rightMargin = ThemeConstants.dimen70Dp
        addView(introView, params)
    }

    private
    fun addGotItButton() {
        val btnGotIt = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
        btnGotIt.gravity = Gravity.CENTER
        btnGotIt.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen25Dp)
        // The button fills the width minus 50dp on each side, and it is dimen50Dp tall. A corner
        // radius of dimen25Dp is half that height, which rounds the ends into a pill shape.
        val params = LayoutParams(-1, ThemeConstants.dimen50Dp)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = ThemeConstants.dp20
        params.leftMargin = ThemeConstants.dimen50Dp
        params.rightMargin = ThemeConstants.dimen50Dp
        addView(btnGotIt, params)
        btnGotIt.setOnClickListener(NegativeClickListener(this))
        btnGotIt.setText(R.string.got_it)
    }

    private fun addNotRemindButton() {
        val btnNegative = ViewFactory.createSingleLineTextView(context, ThemeConstants.color99FFFFFF, 14)
        btnNegative.gravity = Gravity.CENTER
        // With no side margins the text spans the full width, so the whole row is tappable.
        val params = LayoutParams(-1, -2)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = ThemeConstants.dp20
        addView(btnNegative, params)
        btnNegative.setOnClickListener(PositiveClickListener(this))
        btnNegative.setText(R.string.not_remind)
    }
}
