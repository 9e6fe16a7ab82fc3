/*
 * Draws one template tile as stacked layers: a cover image, a translucent dark mask, an edit hint
 * with an icon above its text, and a round state view, added in that order so each later layer
 * draws over the earlier ones. bindData switches the layers with two flags: selection shows the
 * inherited borderView and the mask, the hint shows only when the item is selected but not
 * highlighted, and the state view shows only when it is highlighted.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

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
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView
import com.taobao.tixel.pibusiness.material.MaterialStateView
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.roundimg.RoundedImageView
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class OneKeyTemplateItemView(context: Context) : BaseItemView(context) {

    private val coverImage: RoundedImageView = RoundedImageView(context)
    private val stateView = MaterialStateView(context)
    private val maskView: View = View(context)
    /**
     * Assigned in init, not at its declaration; the other three views come from their
     * initializers, which run before init, so initView can add all four.
     */
    private val editHintView: TextView

    init {
        editHintView = UiViewFactory.createTextView(context, Color.WHITE, 10)
        editHintView.gravity = Gravity.CENTER
        val drawable = ResourcesCompat.getDrawable(editHintView.resources,
                AppResources.DrawableRes2.icon_edit, null)
        // setCompoundDrawables uses the drawable's bounds as given, so they are fixed here at 16dp
        // square; a null drawable leaves the hint as text only.
        drawable?.setBounds(0, 0, UiStyles.dimen16dp, UiStyles.dimen16dp)
        editHintView.compoundDrawablePadding = UiStyles.dimen3dp
        editHintView.setCompoundDrawables(null, drawable, null, null)
        editHintView.text = editHintView.resources.getString(AppResources.StringRes2.click_edit)
        initView()
    }

    private fun initImageView() {
        // CENTER_INSIDE keeps the whole logo visible without enlarging it, and the rounded dark
        // background fills the tile around it.
        coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        coverImage.setCornerRadius(UiStyles.dp8.toFloat())
        coverImage.background = DrawableFactory.createSolidRoundedGradient(
                UiStyles.colorHex252525, UiStyles.dp8)
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        addView(coverImage, layoutParams)
    }

    private fun initMaskView() {
        maskView.setBackgroundColor(UiStyles.colorHex7F000000)
        addView(maskView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun initEditHint() {
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        addView(editHintView, layoutParams)
    }

    private fun initStateView() {
        val layoutParams = FrameLayout.LayoutParams(
                UiStyles.dimen36dp, UiStyles.dimen36dp)
        layoutParams.gravity = Gravity.CENTER
        addView(stateView, layoutParams)
        stateView.setBackground(
                DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex66000000,
                        UiStyles.dimen18dp))
    }

    /**
     * The order sets drawing order: the state view, added last, sits on top.
     */
    private fun initView() {
        initImageView()
        initMaskView()
        initEditHint()
        initStateView()
    }

    fun bindData(materialDetail: MaterialDetail, isSelected: Boolean, isHighlight: Boolean) {

        ImageSupport.setImageUrl(coverImage, materialDetail.getLogoUrl())
        borderView.setVisibility(if (isSelected) View.VISIBLE else View.GONE)
        maskView.setVisibility(if (isSelected) View.VISIBLE else View.GONE)
        // A selected and highlighted row shows the state view instead of the hint, so the two
        // never show together.
        editHintView.visibility = if (isSelected && !isHighlight) View.VISIBLE else View.GONE
        stateView.visibility = if (isHighlight) View.VISIBLE else View.GONE
    }
}
