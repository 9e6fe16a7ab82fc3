/*
 * Builds one statistic cell by stacking a title, a bold value and a change indicator in a
 * FrameLayout, using top margins of 0, dp24 and dimen50dp instead of a linear layout. The adapter
 * calls the three setters on every bind. setIncreaseText switches the indicator's text color and
 * triangle icon together, so it must be called on each bind for recycled cells to show the right
 * state.
 */
package com.taobao.tixel.pibusiness.main.sub

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

/**
 *
 * @ClassName MyDataItemView
 */
class MyDataItemView : FrameLayout {

    private val mTitleView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHex939393, 12)
    private val dataTextView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHex333333, 16)
     /**
      * The initial red color is overridden by every setIncreaseText call.
      */
     private val increaseTextView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHexFB393F, 10)

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        // Added with FrameLayout's default params, so the title sits at the top left with no
        // margin.
        addView(mTitleView)
        val paint = dataTextView.paint
        paint.isFakeBoldText = true
        val dataParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dataParams.topMargin = UiStyles.dp24
        addView(dataTextView, dataParams)
        val increaseParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        increaseParams.topMargin = UiStyles.dimen50dp
        addView(increaseTextView, increaseParams)
        // This padding separates the triangle icon from the indicator text.
        increaseTextView.compoundDrawablePadding = UiStyles.dimen3dp
    }

    fun setDataText(data: String) {
        dataTextView.text = data
    }

    fun setIncreaseText(value: String, increase: Boolean) {
        increaseTextView.text = value
        // Each branch sets the text color and also yields the matching icon. getDrawable can
        // return null, and the calls below handle that.
        val drawable = if (increase) {
            increaseTextView.setTextColor(UiStyles.colorHexFB393F)
            ContextCompat.getDrawable(context, R.drawable.qinpai_ic_triangle_red)
        } else {
            increaseTextView.setTextColor(UiStyles.colorHex999999)
            ContextCompat.getDrawable(context, R.drawable.qinpai_ic_triangle_gray)
        }
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would not
        // appear. It is sized to dimen6dp on each side.
        drawable?.setBounds(0, 0, UiStyles.dimen6dp, UiStyles.dimen6dp)
        // The icon goes on the left, and each call replaces the previous one.
        increaseTextView.setCompoundDrawables(drawable, null, null, null)
    }

    fun setTitleText(title: String) {
        mTitleView.text = title
    }
}
