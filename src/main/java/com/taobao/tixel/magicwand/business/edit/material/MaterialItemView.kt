/*
 * Draws one square material cell over a dark rounded background. It holds a logo image inset by
 * 4dp, a loading indicator in the bottom-right corner, a favorite mark in the top-right corner and
 * a blue stroke frame for the current selection. The child views are built once in the
 * constructor, and bind refreshes them from a BaseData item, so one instance can be reused for
 * different items. Clicks and long clicks are handed to listener objects that carry this view and
 * the bound item.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * mSize is given to Glide's override, so the logo is decoded at mSize by mSize pixels.
 */
class MaterialItemView<T : BaseData>(context: Context, val mSize: Int, val mCallback: MaterialItemCallback<T>) :
        FrameLayout(context) {
    private var mImageView = ImageView(context)
    private var stateView = MaterialStateView(context)
    private var selectedView = View(context)
    private var collectView = ViewFactory.createImageView(context, R.drawable.ic_collect)
    private fun initImageView() {
        mImageView.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // The image fills the cell minus a 4dp margin on every side, so the rounded background
        // shows around it as a border.
        val params = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
            topMargin = ThemeConstants.dimen4Dp
            leftMargin = topMargin
            rightMargin = topMargin
            bottomMargin = topMargin
        }
        addView(mImageView, params)
    }

    private fun initSelectedView() {
        selectedView.apply {
            // The frame uses the same 8dp corner radius as the cell background, so it traces the
            // cell's outline; it stays hidden until bind marks the item as current.
            background = DrawableUtils.getStrokeRectBg(ThemeConstants.dp8, 5,
                    ThemeConstants.color008FFF)
            visibility = View.GONE
        }
        addView(selectedView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)
    }

    private fun initStateView() {
        stateView = MaterialStateView(context)
        // A 16dp square set 2dp in from the bottom and right edges.
        val params = LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp).apply {
            gravity = Gravity.RIGHT or Gravity.BOTTOM
            bottomMargin = ThemeConstants.dp2
            rightMargin = bottomMargin
        }
        addView(stateView, params)
    }

    private fun initCollectView() {
        collectView = ViewFactory.createImageView(context, R.drawable.ic_collect)
        // An 8dp mark set 6dp in from the top and right edges.
        val params = LayoutParams(ThemeConstants.dp8, ThemeConstants.dp8).apply {
            gravity = Gravity.TOP or Gravity.RIGHT
            topMargin = ThemeConstants.dimen6Dp
            rightMargin = topMargin
        }
        addView(collectView, params)
    }

    init {
        initView()
    }

    private fun initView() {
        background = DrawableUtils.createSolidRoundRect(ThemeConstants.color202230, ThemeConstants.dp8)
        // Children are added in this order, and later ones draw on top, so the selection frame
        // covers the image, state and favorite views.
        initImageView()
        initStateView()
        initCollectView()
        initSelectedView()
    }

    fun bind(data: T) {
        // An item without a material detail leaves every child and listener as the previous bind
        // set them.
        data.mMaterialDetail ?: return
        // Clears the old logo first, so a reused view does not show the previous item's image
        // while the new one loads.
        mImageView.setImageDrawable(null)
        setOnClickListener(ItemClickListener(this, data))
        setOnLongClickListener(ItemLongClickListener(this, data))
        // Each flag is set again on every bind, so a reused view never keeps the last item's
        // selection, favorite or loading state.
        selectedView.visibility = if (data.mIsCurValue) View.VISIBLE else View.GONE
        collectView.visibility = if (data.mIsCollect) View.VISIBLE else View.INVISIBLE
        stateView.visibility = if (data.mIsLoading) View.VISIBLE else View.INVISIBLE
        // Logo URLs starting with http go through ImageSupport; any other string is loaded by
        // Glide at mSize, center-cropped and given 8dp rounded corners.
        if (!TextUtils.isEmpty(data.mMaterialDetail.logoUrl) && data.mMaterialDetail.logoUrl.startsWith("http")) {
            ImageSupport.setImageUrl(mImageView, data.mMaterialDetail.logoUrl)
        } else {
            Glide.with(mImageView)
                    .load(data.mMaterialDetail.logoUrl)
                    .override(mSize)
                    .apply(RequestOptions().transform(CenterCrop(),
                            RoundedCorners(ThemeConstants.dp8)))
                    .into(mImageView)
        }
    }


}
