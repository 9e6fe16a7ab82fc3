/*
 * Base card for the main page's sub-sections: a white rounded panel with a bold title at the top
 * left, a gray arrow at the top right, and gray text placed just left of that arrow. Subclasses
 * supply the title and place their own content below this header row, usually with a top margin of
 * about 44dp. Everything is built in the constructor, so getTitleText runs during base
 * construction, before any subclass fields are initialized.
 */
package com.taobao.tixel.pibusiness.main.sub

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

/**
 *
 * @ClassName BaseSubItemView
 */
abstract class BaseSubItemView : FrameLayout {

    /**
     * As a property initializer this runs before the constructor body, so the view already exists
     * when initView adds it.
     */
    private val rightTextView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHex999999, 14)

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun addTitleView() {
        val textView = UiViewFactory.createSingleLineTextView(context, Color.BLACK, 18)
        textView.text = getTitleText()
        val paint = textView.paint
        paint.isFakeBoldText = true
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = UiStyles.dp12
        params.topMargin = UiStyles.dp12
        addView(textView, params)
    }

    private fun addRightTextView() {
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.RIGHT
        // The arrow is dimen18dp wide with a dp8 right margin, so dp30 keeps this text just clear
        // of the arrow.
        params.rightMargin = UiStyles.dp30
        params.topMargin = UiStyles.dp12
        addView(rightTextView, params)
        // The listener is given this card.
        rightTextView.setOnClickListener(SubItemClickListener(this))
    }

    private fun addArrowIcon() {
        val imageView = UiViewFactory.createImageView(context, R.drawable.qinpai_ic_gray_arrow)
        val params = LayoutParams(UiStyles.dimen18dp, UiStyles.dimen18dp)
        params.gravity = Gravity.RIGHT
        params.rightMargin = UiStyles.dp8
        params.topMargin = UiStyles.dp12
        addView(imageView, params)
    }

    private fun initView() {
        background = DrawableFactory.createSolidRoundedGradient(Color.WHITE, UiStyles.dp8)
        addTitleView()
        addArrowIcon()
        addRightTextView()
    }

    /**
     * Called only once, from the constructor, before subclass fields exist, so it must not depend
     * on subclass state; later changes are not picked up.
     */
    abstract fun getTitleText(): String

    abstract fun loadData()

    fun setRightText(text: String) {
        rightTextView.text = text
    }

}
