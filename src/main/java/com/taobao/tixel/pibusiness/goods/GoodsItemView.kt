/*
 * One goods row: a rounded picture on the left, with the title and price stacked to its right. The
 * child views are created once and placed in initView. bindData only swaps the content and the
 * click target, so the adapter can reuse a row for any item.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tixel.magicwand.business.topic.goods.ItemData

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

class GoodsItemView(context: Context) : FrameLayout(context) {

    private val pictureView: RoundedImageView = RoundedImageView(context).apply {
        cornerRadius = UiStyles.dp5.toFloat()
    }

    private val mTitleView: TextView = UiViewFactory.createTextView(context, Color.WHITE, 14).apply {
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }

    private val priceView: TextView = UiViewFactory.createSingleLineTextView(context, Color.RED, 14)

    init {
        initView()
    }

    private fun initView() {
        val picParams = LayoutParams(UiStyles.dp60, UiStyles.dp60).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = UiStyles.dp12
        }
        addView(pictureView, picParams)

        val titleParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The title and price share this left margin, so they start in one column to the right
            // of the picture.
            leftMargin = UiStyles.dimen84dp
            topMargin = UiStyles.dp12
            rightMargin = UiStyles.dimen16dp
        }
        addView(mTitleView, titleParams)

        val priceParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Bottom gravity pins the price to the lower edge of the row, while the title hangs
            // from the top.
            gravity = Gravity.BOTTOM
            leftMargin = UiStyles.dimen84dp
            bottomMargin = UiStyles.dp12
        }
        addView(priceView, priceParams)
    }

    fun bindData(itemData: ItemData) {
        Glide.with(pictureView)
                .load(itemData.itemPic)
                .into(pictureView)

        mTitleView.text = itemData.itemTitle

        priceView.text = "¥${itemData.itemPrice}"

        // Each bind replaces the previous listener, so a reused row opens the item it currently
        // shows.
        setOnClickListener(ItemClickListener(this, itemData))
    }
}
