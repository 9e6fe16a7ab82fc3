/*
 * A header row with a white title on the left and a smaller grey count label on the right. Both
 * are vertically centred and use ThemeConstants.dp12 as the side margin.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.network.live.LiveTitleData
import com.taobao.tixel.magicwand.common.view.ViewFactory

class LiveTitleView(context: Context) : FrameLayout(context) {
    private val titleTv: TextView
    private val countTv: TextView

    init {
        titleTv = ViewFactory.createTextView(context, Color.WHITE, 14)
        // Each child gets its own LayoutParams object. lp is reassigned rather than changed, so
        // the title keeps its left position and margin.
        var lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ThemeConstants.dp12
        }
        addView(titleTv, lp)

        countTv = ViewFactory.createTextView(context, ThemeConstants.color666666, 12)
        lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = ThemeConstants.dp12
        }
        addView(countTv, lp)
    }

    fun bindData(data: LiveTitleData) {
        titleTv.text = data.title
        // The count is joined into a short label. The background again comes from LiveTabLayout,
        // so header rows match the other rows.
        countTv.text = "共" + data.count + "条"
        LiveTabLayout.applyBackground(this, data)
    }
}
