/*
 * Draws one template thumbnail as a FrameLayout: a rounded image with a dark mask, a centered
 * "click edit" label, a round state badge and a red border stacked on top. bind loads the logo URL
 * and switches the overlays. Selection shows the border and mask. The label appears only when the
 * item is selected and not focused. The badge appears whenever the item is focused.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.taobao.taopai.embed.ImageSupport
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.widget.roundimg.RoundedImageView

class OneKeyTemplateItemView : FrameLayout {
    private val mImageView: RoundedImageView
    private val mBorderView: View
    private val mStateView: MaterialStateView
    private val mMaskView: View
    private val mEditTv: TextView

    constructor(context: Context) : super(context) {
        mImageView = RoundedImageView(context)
        mBorderView = View(context)
        mStateView = MaterialStateView(context)
        mMaskView = View(context)
        mEditTv = ViewFactory.createSingleLineTextView(context, Color.WHITE, 10)
        mEditTv.gravity = Gravity.CENTER_VERTICAL
        val drawable = ResourcesCompat.getDrawable(
            mEditTv.resources,
            R.drawable.icon_edit,
            null
        )
        // setCompoundDrawables uses the drawable's own bounds, so without this 16dp box the icon
        // would not be sized.
        drawable?.setBounds(0, 0, ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp)
        mEditTv.compoundDrawablePadding = ThemeConstants.dimen3Dp
        // The icon goes in the top slot, so it sits above the text with a 3dp gap.
        mEditTv.setCompoundDrawables(null, drawable, null, null)
        mEditTv.text = mEditTv.resources.getString(R.string.click_edit)
        initView()
    }


    private fun initImage() {
        mImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The corner radius matches the dp8 radius of the background, so the dark placeholder
        // fills the same rounded shape while the image loads.
        mImageView.setCornerRadius(ThemeConstants.dp8.toFloat())
        mImageView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color252525, ThemeConstants.dp8)

        val imageParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageParams.gravity = Gravity.CENTER
        addView(mImageView, imageParams)
    }

    private fun initMask() {
        mMaskView.setBackgroundColor(ThemeConstants.color7F000000)
        val maskViewLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(mMaskView, maskViewLayoutParams)
    }

    private fun initBorder() {
        mBorderView.background = DrawableUtils.getStrokeRectBg(
            ThemeConstants.dp8,
            ThemeConstants.dp2,
            ThemeConstants.colorFB393F
        )
        val borderParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(mBorderView, borderParams)
    }

    private fun initEditText() {
        val editTextParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        editTextParams.gravity = Gravity.CENTER
        addView(mEditTv, editTextParams)
    }

    private fun initStateView() {
        val stateParams = FrameLayout.LayoutParams(
            ThemeConstants.dimen36Dp,
            ThemeConstants.dimen36Dp
        )
        stateParams.gravity = Gravity.CENTER
        addView(mStateView, stateParams)
        val radius = ThemeConstants.dimen18Dp
        // A radius of 18dp on a 36dp square makes the badge background a circle.
        mStateView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color66000000, radius)
    }

    /**
     * FrameLayout draws children in the order they are added. The image is therefore at the
     * bottom, the mask dims it, the label and badge sit above the mask, and the border is drawn
     * last on top.
     */
    private fun initView() {
        initImage()
        initMask()
        initEditText()
        initStateView()
        initBorder()
    }


    fun bind(data: MaterialDetail, isSelected: Boolean, isFocusing: Boolean) {
        ImageSupport.setImageUrl(mImageView, data.logoUrl)
        mBorderView.visibility = if (isSelected) VISIBLE else GONE
        mMaskView.visibility = if (isSelected) VISIBLE else GONE
        // If an item is focused but not selected, only the badge shows, over the undimmed image.
        mEditTv.visibility = if (isSelected && !isFocusing) VISIBLE else GONE
        mStateView.visibility = if (isFocusing) VISIBLE else GONE
    }
}
