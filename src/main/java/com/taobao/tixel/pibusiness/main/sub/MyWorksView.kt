/*
 * Works card: under the base header it shows a bold tip line and a gray suggestion line, both with
 * fixed text set in code, while the title and right text come from string resources. The text
 * views are property initializers, so they exist by the time the constructor body adds them. Both
 * are single-line and are placed by top margins within the FrameLayout.
 */
package com.taobao.tixel.pibusiness.main.sub

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup

import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

/**
 *
 * @ClassName MyWorksView
 */
class MyWorksView : BaseSubItemView {

    private val tipTextView = UiViewFactory.createSingleLineTextView(context, Color.BLACK, 13)
    private val suggestionTextView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHex666666, 12)

    constructor(context: Context) : super(context) {
        setRightText(ResourceUtil.getString(R.string.see_all))
        initTipText()
        initSuggestionText()
    }

    private fun initTipText() {
        val paint = tipTextView.paint
        paint.isFakeBoldText = true
        val tipParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tipParams.leftMargin = UiStyles.dp12
        tipParams.rightMargin = UiStyles.dp12
        // dp44 clears the header row, the same offset MyDataView uses for its list.
        tipParams.topMargin = UiStyles.dp44
        addView(tipTextView, tipParams)
        tipTextView.text = "您最新公域审核完成的xx条内容中, 过审xx条, 公域过审率ZZ%"
    }

    private fun initSuggestionText() {
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = UiStyles.dp12
        params.rightMargin = UiStyles.dp12
        // dimen70dp puts this line below the tip. The bottom margin becomes the card's bottom
        // padding, because the FrameLayout's height includes child margins.
        params.topMargin = UiStyles.dimen70dp
        params.bottomMargin = UiStyles.dimen16dp
        addView(suggestionTextView, params)
        suggestionTextView.text = "建议 请关注公域审核不通过的原因，提高过审率"
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.my_work)
    }

    override fun loadData() {

    }

}
