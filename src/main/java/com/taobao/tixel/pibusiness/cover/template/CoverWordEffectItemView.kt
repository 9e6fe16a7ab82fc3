/*
 * Draws one cover template tile: a rounded image with the material's logo, a centered 24dp loading
 * indicator, and the border view inherited from BaseItemView marking the current choice. initView
 * adds the image first and the state view second, so the indicator draws above the image. bind
 * refreshes all three from a WordEffectModel and replaces the click listener with a
 * WordEffectClickListener holding this view and the model.
 */
package com.taobao.tixel.pibusiness.cover.template

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView
import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectModel
import com.taobao.tixel.pibusiness.material.MaterialStateView
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

internal class CoverWordEffectItemView(context: Context, val mCallback: CoverTemplateListener?) : BaseItemView(context) {

    private val imageView = RoundedImageView(context)
    private val stateView = MaterialStateView(context)

    init {
        initView()
    }

    private fun setupImage() {
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setCornerRadius(UiStyles.dp8.toFloat())
        // CENTER_INSIDE never scales a logo up, so this dark rounded background shows around logos
        // smaller than the tile.
        imageView.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex252525, UiStyles.dp8)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            this.gravity = Gravity.CENTER
        }
        addView(imageView, layoutParams)
    }

    private fun setupState() {
        stateView.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex66000000, UiStyles.dimen14dp)
        val layoutParams = FrameLayout.LayoutParams(UiStyles.dp24, UiStyles.dp24).apply {
            this.gravity = Gravity.CENTER
        }
        addView(stateView, layoutParams)
    }

    private fun initView() {
        borderView.background = DrawableFactory.getStrokeRectBg(UiStyles.dimen6dp, UiStyles.dp2, -1)
        setupImage()
        setupState()
    }

    fun bind(mode: Int, model: WordEffectModel?) {
        // A null model leaves the tile as it was last bound, including its earlier click listener.
        model ?: return
        setOnClickListener(WordEffectClickListener(this, model))
        // Without material detail the image is hidden rather than cleared, so its old bitmap may
        // remain until the next bind with detail.
        if (model.mMaterialDetail != null) {
            val detail = model.mMaterialDetail
            ImageSupport.setImageUrl(imageView, detail.logoUrl)
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
        // Both flags are set on every bind, so a recycled tile never keeps a previous model's
        // border or loading state.
        borderView.visibility = if (model.mIsCurValue) View.VISIBLE else View.GONE
        stateView.visibility = if (model.mIsLoading) View.VISIBLE else View.GONE
    }
}
