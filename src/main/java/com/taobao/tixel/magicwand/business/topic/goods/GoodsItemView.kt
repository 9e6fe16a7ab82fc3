/*
 * One row of the goods list, built in code as a FrameLayout. A rounded thumbnail sits on the left,
 * with a title of up to two lines at the top and a price at the bottom. Both text views are offset
 * to the right of the image. bindData fills all three views from an ItemData and makes the row
 * open the item's page when tapped.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.widget.roundimg.RoundedImageView

class GoodsItemView(context: Context) : FrameLayout(context) {
    private val itemImageView = RoundedImageView(context).apply {
        cornerRadius = ThemeConstants.dp5.toFloat()
    }
    private val mTitleView = ViewFactory.createTextView(context, Color.WHITE, 14).apply {
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
    private val priceView =
        ViewFactory.createSingleLineTextView(context, -0x10000, 14)

    init {
        initView()
    }

    private fun initView() {
        // The image is 60dp wide with a 12dp left margin, so it ends at 72dp. The text views start
        // at 84dp, which leaves a 12dp gap.
        addView(itemImageView, LayoutParams(ThemeConstants.dp60, ThemeConstants.dp60).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ThemeConstants.dp12
        })
        // The title uses FrameLayout's default top-start gravity. Its 16dp right margin keeps long
        // titles from reaching the edge before they are cut off with an ellipsis.
        addView(mTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = ThemeConstants.dimen84Dp
            topMargin = ThemeConstants.dp12
            rightMargin = ThemeConstants.dimen16Dp
        })
        addView(priceView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // With BOTTOM gravity and a 12dp bottom margin, the price sits at the bottom of the
            // row, whose height the adapter fixes.
            gravity = Gravity.BOTTOM
            leftMargin = ThemeConstants.dimen84Dp
            bottomMargin = ThemeConstants.dp12
        })
    }

    fun bindData(data: ItemData) {
        // Glide ties the load to the image view. Loading into the same view again replaces the
        // earlier request, so a recycled row shows the new picture.
        Glide.with(itemImageView).load(data.itemPic).into(itemImageView)
        mTitleView.text = data.itemTitle
        priceView.text = "¥" + data.itemPrice
        // A new listener is set on every bind. A recycled row therefore always opens the item it
        // currently shows.
        setOnClickListener(ItemClickListener(this, data))
    }
}
