/*
 * Shows one bottom-bar tab: a TextView with the title and a tinted icon above it, and a small
 * badge image layered in the same FrameLayout. initView builds both views once with the badge
 * hidden. bindData restyles them from a NavItem: enabled state picks the colours, selected state
 * shows the badge, and clicks on the text go to a NavItemClickListener built from this view and
 * the item.
 */
package com.taobao.tixel.magicwand.business.edit.bottom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class NavItemView(context: Context, val mCallback: ItemClickCallback?) : FrameLayout(context) {

    private val mTextView = TextView(context)
    private val mImageView = ImageView(context)

    init {
        initView()
    }

    private fun initView() {
        mTextView.gravity = Gravity.CENTER_HORIZONTAL
        mTextView.setTextColor(ThemeConstants.color9F9F9F)
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        mTextView.gravity = Gravity.CENTER
        addView(mTextView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            this.topMargin = ThemeConstants.dp8
        })

        mImageView.setImageResource(R.drawable.pick_tab_new)
        // CENTER_HORIZONTAL with a dp24 left margin shifts the badge dp24 right of the tab's
        // centre, along the top edge since no vertical gravity is given.
        addView(mImageView, FrameLayout.LayoutParams(ThemeConstants.dimen26Dp, ThemeConstants.dimen13Dp).apply {
            this.gravity = Gravity.CENTER_HORIZONTAL
            this.leftMargin = ThemeConstants.dp24
        })

        mImageView.visibility = View.GONE
    }

    fun bindData(data: NavItem) {
        val view = data
        val drawable = mTextView.resources.getDrawable(data.iconRes)
        // When enabled, the text is grey 9F9F9F and the icon is white; when disabled, both use
        // 4C4C4C.
        val img_res_color = if (data.isEnable) {
            mTextView.setTextColor(ThemeConstants.color9F9F9F)
            Color.WHITE
        } else {
            mTextView.setTextColor(ThemeConstants.color4C4C4C)
            ThemeConstants.color4C4C4C
        }
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(img_res_color))

        // setCompoundDrawables draws within the drawable's own bounds, so the icon needs this 24dp
        // square to appear at all.
        drawable.setBounds(0, 0, ThemeConstants.dp24, ThemeConstants.dp24)
        mTextView.setCompoundDrawables(null, drawable, null, null)
        mTextView.compoundDrawablePadding = ThemeConstants.dp2

        mTextView.setOnClickListener(NavItemClickListener(this, view))

        mTextView.setText(data.titleRes)
        if (data.selected) {
            mImageView.visibility = View.VISIBLE
        } else {
            mImageView.visibility = View.GONE
        }
    }

    interface ItemClickCallback {
        fun onItemClick(item: NavItem)
    }


}
