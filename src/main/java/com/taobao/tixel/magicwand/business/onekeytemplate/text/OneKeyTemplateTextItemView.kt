/*
 * Builds one row of the text list: size-14 text on the left and a selection icon on the right,
 * inside a FrameLayout. Both children are created as fields and added from init.
 * setTextAndSelected is the only method that changes what the row shows.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory

class OneKeyTemplateTextItemView(context: Context) : FrameLayout(context) {

    private val mTextView: TextView = ViewFactory.createTextView(
        context,
        ThemeConstants.colorCC000000,
        14
    )
    private val mImageView: ImageView = ViewFactory.createImageView(
        context,
        R.drawable.icon_unselected
    )

    init {
        initView()
    }

    private fun initTextView() {
        // Line spacing of 1.2 times the font height, with no extra spacing.
        mTextView.setLineSpacing(0f, 1.2f)
        val lp = LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        lp.leftMargin = ThemeConstants.dimen16Dp
        // The 64dp right margin keeps wrapped text clear of the icon pinned 16dp from the right
        // edge.
        lp.rightMargin = ThemeConstants.dimen64Dp
        addView(mTextView, lp)
    }

    private fun initImageView() {
        val lp = LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        lp.rightMargin = ThemeConstants.dimen16Dp
        addView(mImageView, lp)
    }

    private fun initView() {
        initTextView()
        initImageView()
    }

    /**
     * Sets both the text and the icon on every call. A recycled row therefore always takes the
     * state of its new position, never the old one.
     */
    fun setTextAndSelected(text: String, selected: Boolean) {
        mTextView.text = text
        mImageView.setImageResource(if (selected) R.drawable.icon_selected else R.drawable.icon_unselected)
    }
}
