/*
 * A rounded dark tile for one recent item. It holds an image that fills the tile with 5dp side
 * margins, and a stroked rounded border drawn over the image. bindData sets the click to a
 * RecentItemClickListener for that item. It loads the material logo when a MaterialDetail is
 * present, and shows the border only when the item is the current value.
 */
package com.taobao.tixel.magicwand.business.edit.recent

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * @ClassName: RecentItemView
 */
class RecentItemView<T : BaseData>(context: Context, val mCallback: MaterialItemCallback<T>?) : FrameLayout(context) {
    private val imageView: ImageView = ImageView(context)
    private val borderView: View = View(context)

    init {
        initView()
    }

    private fun initImage() {
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.rightMargin = ThemeConstants.dp5
        layoutParams.leftMargin = ThemeConstants.dp5
        layoutParams.gravity = Gravity.CENTER
        this.addView(imageView, layoutParams)
    }

    private fun initBorder() {

        borderView.background = DrawableUtils.getStrokeRectBg(
            ThemeConstants.dimen10Dp,
            ThemeConstants.dimen1Dp,
            ThemeConstants.fillColor
        )
        this.addView(borderView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    private fun initView() {
        background = DrawableUtils.createSolidRoundRect(ThemeConstants.color202230, ThemeConstants.dimen10Dp)
        // initImage must run before initBorder so that the border, added later, is drawn above the
        // image.
        initImage()
        initBorder()
    }

    fun bindData(data: T) {
        // A new listener is set on each bind, because a recycled view shows a different item each
        // time.
        setOnClickListener(RecentItemClickListener(this, data))
        val mMaterialDetail: MaterialDetail? = data.mMaterialDetail
        if (mMaterialDetail != null) {
            ImageSupport.setImageUrl(imageView, mMaterialDetail.logoUrl)
            imageView.visibility = View.VISIBLE
        } else {
            // Without a MaterialDetail the image is hidden, so a recycled view does not keep the
            // previous item's logo.
            imageView.visibility = View.GONE
        }
        borderView.visibility = if (!data.mIsCurValue) View.GONE else View.VISIBLE
    }
}
