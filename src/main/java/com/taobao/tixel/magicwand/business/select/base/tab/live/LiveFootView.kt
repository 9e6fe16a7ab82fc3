/*
 * A footer row that centres one small text label showing the count read from the bound
 * LiveMoreData. It takes its background from LiveTabLayout like the other rows.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.network.live.LiveMoreData
import com.taobao.tixel.magicwand.common.view.ViewFactory

class LiveFootView(context: Context) : FrameLayout(context) {
    private val countTv: TextView

    init {
        countTv = ViewFactory.createTextView(context, ThemeConstants.color99FFFFFF, 12)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        addView(countTv, lp)
    }

    fun bindData(data: LiveMoreData) {
        // The count is read from data.live at bind time. The click handling for this row is
        // attached separately by the adapter.
        countTv.text = "查看更多视频(共" + data.live?.count + "条)"
        LiveTabLayout.applyBackground(this, data)
    }
}
