/*
 * Shows one word-effect choice for the cover as a rounded preview image with a selection border
 * stacked over it, and reports taps to the callback. Both children fill the frame, and the image
 * is added first so the border draws above it. bindData sets the click target and loads the
 * preview from the material logo URL. It hides the image when there is no material detail, and
 * shows the border only for the current value.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectData
import com.taobao.tixel.magicwand.common.constant.DimenConst.colorItemBg
import com.taobao.tixel.magicwand.common.constant.DimenConst.colorSelectedBorder
import com.taobao.tixel.magicwand.common.constant.DimenConst.dp2
import com.taobao.tixel.magicwand.common.constant.DimenConst.dp8
import com.taobao.tixel.util.drawable.DrawableUtils.getRoundRectBg
import com.taobao.tixel.util.drawable.DrawableUtils.getStrokeRectBg
import com.taobao.tixel.widget.roundimg.RoundedImageView

class CoverWordEffectItemView(context: Context, val mCallback: OnItemViewCallback?) : FrameLayout(context) {

    interface OnItemViewCallback {
        /**
         * 文字花字的点击监听事件
         *
         * @param categoryId 分类 id
         * @param data 数据实体
         */
        fun onWordEffectItemClick(categoryId: Int, data: WordEffectData?)
    }

    /**
     * Declared before the init block so it already exists when initView runs, since property
     * initializers and init blocks execute in declaration order.
     */
    private var coverImage = RoundedImageView(context)
    private var borderView = View(context)

    init {
        initView()
    }

    private fun initView() {
        initImageView()
        initBorderView()
    }

    private fun initBorderView() {
        borderView = View(context).apply {
            background = getStrokeRectBg(dp8, dp2, colorSelectedBorder)
        }
        addView(borderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun initImageView() {
        coverImage.apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setCornerRadius(dp8)
            background = getRoundRectBg(colorItemBg, dp8)
        }
        addView(coverImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
    }

    /**
     * 绑定数据
     *
     * @param categoryId
     * @param data
     */
    fun bindData(categoryId: Int, data: WordEffectData?) {
        // Null data returns before anything changes, so the view keeps the listener and
        // visibilities from its last bind.
        data ?: return
        setOnClickListener {
            mCallback?.onWordEffectItemClick(categoryId, data)
        }
        data.mMaterialDetail?.let {
            ImageSupport.setImageUrl(coverImage, it.logoUrl)
            coverImage.visibility = View.VISIBLE
        } ?: run {
            coverImage.visibility = View.GONE
        }
        borderView.visibility = if (data.mIsCurValue) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }
}
