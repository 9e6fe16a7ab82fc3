/*
 * Draws one template cell. A rounded cover image fills the cell except for a dimen32Dp strip at
 * the bottom, and a gradient shadow sits on the image's lower edge. The name sits over the shadow,
 * while the duration and a more button sit in the strip. bind() fills the texts, loads the cover
 * and resizes the image to the template's aspect ratio. It also sets DismissClickListener on the
 * whole cell and ConfirmClickListener on the more button.
 */
package com.taobao.tixel.magicwand.business.edit.template

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.widget.GradientShadowView
import com.taobao.tixel.util.drawable.ViewUtils2

class EditTemplateItemView constructor(context: Context, val mCallback: (EditTemplateBean, Boolean) -> Unit) : FrameLayout(context) {

    private val mImageView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private val nameView: TextView = ViewFactory.createSingleLineTextView(context, -1, 12)
    private val durationView: TextView = ViewFactory.createTextView(context, ThemeConstants.colorB3FFFFFF, 12)
    private val moreView: ImageView = ViewFactory.createImageView(context, R.drawable.ic_template_more)

    init {
        initView()
    }

    /**
     * The image gets its own container so the container carries the bottom margin. Inside it the
     * image is centred vertically when bind gives it a height other than the container's.
     */
    private fun addImageContainer() {
        var container: FrameLayout = FrameLayout(getContext())
        var lp: FrameLayout.LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.bottomMargin = ThemeConstants.dimen32Dp
        addView(container, lp)
        // A new LayoutParams is needed, since the first one is now owned by the container.
        lp= LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.gravity=Gravity.CENTER_VERTICAL
        container.addView(mImageView,lp)
    }

    private fun addNameView() {
        var lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM
        lp.leftMargin = ThemeConstants.dimen4Dp
        // dimen36Dp lifts the name just above the dimen32Dp strip, so it lies over the shadow at
        // the bottom of the cover.
        lp.bottomMargin = ThemeConstants.dimen36Dp
        addView(nameView, lp)
    }

    private fun addDurationView() {
        var lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM
        lp.leftMargin = ThemeConstants.dimen4Dp
        // The duration shares the strip's bottom-left corner with the more button at the right.
        lp.bottomMargin = ThemeConstants.dimen4Dp
        addView(durationView, lp)
    }

    private fun addGradientShadow() {
        var shadowView: GradientShadowView = GradientShadowView(context)
        shadowView.setBeginColor(ThemeConstants.color05000000)
        shadowView.setEndColor(ThemeConstants.color7F000000)
        // The shadow's bottom margin matches the image container's, so the shadow hugs the image's
        // lower edge where the name is drawn.
        var lp = LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen34Dp)
        lp.gravity = Gravity.BOTTOM
        lp.bottomMargin = ThemeConstants.dimen32Dp
        addView(shadowView, lp)
    }

    private fun setupMoreButton() {
        moreView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val lp = LayoutParams(ThemeConstants.dimen16Dp,
                ThemeConstants.dimen16Dp)
        lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        lp.bottomMargin = ThemeConstants.dimen4Dp
        addView(moreView, lp)
        ViewUtils2.expandViewTouchDelegate(moreView, ThemeConstants.dimen16Dp)
    }

    /**
     * The order sets drawing order: children added later draw on top, so the shadow covers the
     * image and the texts and button cover the shadow.
     */
    private fun initView() {
        addImageContainer()
        addGradientShadow()
        addNameView()
        addDurationView()
        setupMoreButton()
    }

    fun bind(data: EditTemplateBean) {
        nameView.text = data.name
        durationView.text = TimeUtils2.formatDuration(data.durationMs)
        // Centre-crops and then rounds corners by dp5 on the loaded bitmap, so the corners stay
        // round whatever the cover's shape.
        Glide.with(mImageView)
                .load(data.cover)
                .apply(RequestOptions()
                        .transform(CenterCrop(), RoundedCorners(ThemeConstants.dp5)))
                .into(mImageView)
        // The check avoids dividing by zero. The image height follows the template's aspect at the
        // cell width: 312 wide and 720 by 1280 gives 312 * 1280 / 720 = 554. This needs
        // layoutParams set before bind, which the adapter does when it creates the view.
        if (data.width > 0) {
            val lp = mImageView.layoutParams
            lp.height = layoutParams.width * data.height / data.width
            mImageView.layoutParams = lp
        }
        // Both listeners are replaced on every bind, so a recycled view always acts on its current
        // bean.
        this.setOnClickListener(DismissClickListener(this, data))
        moreView.setOnClickListener(ConfirmClickListener(this, data))
    }
}
