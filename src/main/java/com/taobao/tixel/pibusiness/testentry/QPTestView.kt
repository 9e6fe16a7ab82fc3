/*
 * Builds a vertical debug menu page with a title bar, a column of rounded blue buttons and a
 * sample line chart at the bottom. Each button carries a fixed position code, not its index in the
 * column. A click listener built with this view and that code reaches the stored Callback through
 * getCallback and passes the code to onItemSelected. The host supplies the Callback in the
 * constructor, and initView adds every child, so calling it again adds a second set.
 */
package com.taobao.tixel.pibusiness.testentry

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.chart.QPLineChart
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonTitleView
import com.taobao.tixel.piuikit.common.UiViewFactory

class QPTestView : LinearLayout {

    companion object {
        /** What the Java click listener of this page reaches on it. */
        @JvmStatic
        fun getCallback(view: QPTestView): Callback = view.callback
    }

    /**
     * Assigned in the constructor before initView runs, so it is already set when any button's
     * click listener can read it.
     */
    private val callback: Callback

    interface Callback {
        fun onItemSelected(position: Int)
    }

    private fun initTitle() {
        val titleView = CommonTitleView(context)
        titleView.setTitleText("内容发布")
        val titleParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                UiStyles.dimen44dp)
        addView(titleView, titleParams)
    }



    constructor(context: Context, callback: Callback) : super(context) {
        this.callback = callback
        initView()
    }



    private fun addMenuItem(title: String, position: Int) {
        val tv = UiViewFactory.impl.createTextView(
                context,
                Color.WHITE,
                16)
        tv.text = title
        tv.gravity = Gravity.CENTER
        tv.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex3D7FFF, UiStyles.dp24)
        val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                UiStyles.dimen48dp)
        lp.gravity = Gravity.CENTER
        lp.leftMargin = UiStyles.dp12
        lp.rightMargin = UiStyles.dp12
        lp.topMargin = UiStyles.dp12
        addView(tv, lp)
        tv.setOnClickListener(QPTestViewClickListener(this, position))
    }

    fun initView() {
        setBackgroundColor(if (UiHelper.isAdapterEnabled(context)) {
            Color.BLACK
        } else { Color.WHITE })

        orientation = VERTICAL

        initTitle()

        // The codes do not follow the order of the buttons: this first button sends 9 and the next
        // sends 11, matching branches of the when in QinpaiTestActivity.onItemSelected.
        addMenuItem("二期创作", 9)

        addMenuItem("内容新商", 11)

        addMenuItem("新首页", 6)

        addMenuItem("TNode入口", 7)

        addMenuItem("图文发布", 2)

        addMenuItem("图表组件", 12)

        addMenuItem("字号设置", 13)

        initChart()

    }

    private fun initChart() {
        val chart = QPLineChart(context)
        val chartLp = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen200dp)
        chartLp.leftMargin = UiStyles.dp12
        chartLp.rightMargin = UiStyles.dp12
        chartLp.topMargin = UiStyles.dp20
        this.addView(chart, chartLp)

        val data = arrayListOf<Pair<String, Float>>()
        val out = JSONArray()
        (0 until 10).forEach {
            val json = JSONObject()
            // Math.random() is in [0, 1), so each value falls in [500, 505); a draw of 0.54 gives
            // 502.7.
            val value = 500f + (Math.random().times(5)).toFloat()
            data.add(Pair("12/${it + 1}", value.toFloat()))
            json["x"] = "12/${it + 1}"
            // The JSON copy truncates y to an Int, so 502.7 is stored as 502, while the chart
            // receives the float.
            json["y"] = value.toInt()
            out.add(json)
        }

        chart.setDatas(data)
    }
}
