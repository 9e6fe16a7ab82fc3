/*
 * Builds one row of the text list inside a FrameLayout: text aligned to the left and a selection
 * icon aligned to the right, both centred vertically. The adapter calls bind for each row to set
 * the text and choose the icon.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class OneKeyTemplateTextItemView(context: Context) : FrameLayout(context) {
    private val mTextView: TextView = UiViewFactory.createTextView(context, UiStyles.colorHexCC000000, 14)
    /**
     * Starts with the unselected icon, which matches the adapter's -1 default.
     */
    private val mImageView: ImageView = UiViewFactory.createImageView(context, AppResources.DrawableRes2.icon_unselected)

    init {
        initView()
    }

    private fun layoutText() {
        // A 1.2 multiplier loosens the spacing for entries that wrap to several lines.
        mTextView.setLineSpacing(0f, 1.2f)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        params.leftMargin = UiStyles.dimen16dp
        // The 64dp right margin keeps long text clear of the icon, which sits 16dp from the right
        // edge.
        params.rightMargin = UiStyles.dimen64dp
        addView(mTextView, params)
    }


    private fun layoutIcon() {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        params.rightMargin = UiStyles.dimen16dp
        addView(mImageView, params)
    }

    private fun initView() {
        layoutText()
        layoutIcon()
    }

    /**
     * Both text and icon are set on every bind, so a recycled row never keeps a stale selection.
     */
    fun bind(text: String, selected: Boolean) {
        mTextView.text = text
        mImageView.setImageResource(if (selected) AppResources.DrawableRes2.icon_selected else AppResources.DrawableRes2.icon_unselected)
    }
}
