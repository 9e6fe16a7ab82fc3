/*
 * Builds a clickable banner that recommends one template. A black strip holds a rounded dark card
 * with the template's cover and play icon, its name, an optional description and a fixed-label
 * button, plus an arrow under the card pointing at a given horizontal position. The init block
 * runs the builders in order; the first one creates the card that the later ones add their
 * children to. A tap anywhere on the banner is reported to the Callback.
 */
package com.taobao.tixel.pibusiness.creator.banner

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

class TemplateRecommendBanner(context: Context, private val template: MaterialDetail, private val position: Int, private val callback: Callback) : FrameLayout(context) {
    /**
     * Set by addBackgroundAndArrow and read by the other builders, so that method must run first
     * or the lateinit access throws.
     */
    private lateinit var container: FrameLayout

    init {
        addBackgroundAndArrow()
        addCoverImage()
        addTitleAndDesc()
        addWatchButton()
        bindClickListener()
    }

    private fun addCoverImage() {
        // This local container shadows the card field: cover and play icon go into this 40dp
        // square, which sits 16dp from the card's left edge.
        val container = FrameLayout(context)
        this.container.addView(container, LayoutParams(UiStyles.dimen40dp, UiStyles.dimen40dp).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            leftMargin = UiStyles.dimen16dp
        })
        //封面图
        val coverImg = RoundedImageView(context)
        coverImg.scaleType = ImageView.ScaleType.CENTER_CROP
        coverImg.setCornerRadius(UiStyles.dimen6dp.toFloat())
        container.addView(coverImg, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        Glide.with(context).load(template.logoUrl)
                .into(coverImg)
        //播放按钮
        val playBtn = ImageView(context)
        playBtn.setImageResource(AppResources.DrawableRes2.icon_album_template_play)
        container.addView(playBtn, LayoutParams(UiStyles.dp20, UiStyles.dp20).apply {
            gravity = Gravity.CENTER
        })
    }

    /**
     * The watch button sets no listener of its own, so taps on it also reach this banner-wide
     * listener.
     */
    private fun bindClickListener() {
        setOnClickListener { callback.onTemplateClicked() }
    }

    private fun addBackgroundAndArrow() {
        setBackgroundColor(0xFF000000.toInt())
        val container = FrameLayout(context)
        container.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex333333, UiStyles.dimen6dp)
        this.container = container
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen66dp).apply {
            topMargin = UiStyles.dp12
            leftMargin = UiStyles.dimen15dp
            rightMargin = UiStyles.dimen15dp
            bottomMargin = UiStyles.dimen10dp
        })
        //箭头
        val arrowImg = ImageView(context)
        arrowImg.setImageResource(AppResources.DrawableRes2.template_recommend_arrow)
        val arrowSize = UiStyles.dp20
        addView(arrowImg, LayoutParams(UiStyles.dp20, arrowSize).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            // Treats position as an x coordinate in a screen-wide banner and centres the arrow on
            // it. With screenWidth 1080, position 300 and a 60px arrow, rightMargin is 1080 - 300
            // - 30 = 750, so the arrow spans 270 to 330.
            rightMargin = (UiStyles.screenWidth - position - arrowSize / 2)
        })
    }

    private fun addWatchButton() {
        // Single-line text in a 26dp-tall rounded outline filled with the card colour, vertically
        // centred 16dp from the card's right edge.
        val btn = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHexE6FFFFFF, 14)
        btn.background = DrawableFactory.createRoundRectButtonDrawable(UiStyles.dimen26dp, UiStyles.colorHex333333, UiStyles.dimen0_5dp, UiStyles.colorHexE6FFFFFF)
        btn.setPadding(UiStyles.dimen14dp, 0, UiStyles.dimen14dp, 0)
        btn.text = "去看看"
        btn.gravity = Gravity.CENTER_VERTICAL
        container.addView(btn, LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dimen26dp).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = UiStyles.dimen16dp
        })
    }

    private fun addTitleAndDesc() {
        val titleAndDescLayout = LinearLayout(context)
        titleAndDescLayout.orientation = LinearLayout.VERTICAL
        container.addView(titleAndDescLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // The 70dp left margin clears the cover, which ends at 16dp + 40dp = 56dp, and the
            // 62dp right margin keeps the text off the button side.
            leftMargin = UiStyles.dimen70dp
            rightMargin = UiStyles.dimen62dp
            gravity = Gravity.CENTER_VERTICAL
        })
        val titleTv = UiViewFactory.createSingleLineTextView(context, 0xFFFFFFFF.toInt(), 16)
        titleTv.text = template.name
        titleAndDescLayout.addView(titleTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The description comes from the template's extend JSON. The row is added only when
        // parsing yields an object with a non-null mDesc; otherwise only the title shows.
        val extend = JSON.parseObject(template.extend, MaterialDetailExtend::class.java)
        if (extend != null && extend.mDesc != null) {
            val descTv = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHex999999, 13)
            descTv.text = extend.mDesc
            titleAndDescLayout.addView(descTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = UiStyles.dimen4dp
            })
        }
    }

    /**
     * Implemented by the banner's owner to react to a tap anywhere on the banner.
     */
    interface Callback {
        fun onTemplateClicked()
    }
}
