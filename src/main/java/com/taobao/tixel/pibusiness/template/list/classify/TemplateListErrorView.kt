/*
 * Restyles the inherited error view for the template list with load-failure text, a 150dp error
 * icon and a rounded 16sp refresh button, while retry handling stays in DefaultErrorView.
 */
package com.taobao.tixel.pibusiness.template.list.classify

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.widget.DefaultErrorView

class TemplateListErrorView : DefaultErrorView {

    constructor(context: Context) : super(context) {
        // This runs after the DefaultErrorView constructor, so the inherited hintView, mIconIv
        // and mRetryButton already exist when they are restyled.
        initView()
    }

    private fun initView() {
        hintView.text = resources.getString(R.string.load_fail)
        // The icon's existing layout params are changed in place; since this runs in the
        // constructor, before any layout pass, the 150dp size applies without a requestLayout
        // call.
        mIconIv.layoutParams.width = UiStyles.dimen150dp
        mIconIv.layoutParams.height = UiStyles.dimen150dp
        mIconIv.setImageResource(R.drawable.template_error_icon)

        mRetryButton.textSize = 16f
        mRetryButton.text = resources.getString(R.string.refresh)

        mRetryButton.background = DrawableFactory.getClickableRoundRectDrawable(UiStyles.dimen18dp,
                UiStyles.colorHex3D7EFF)
    }

}
