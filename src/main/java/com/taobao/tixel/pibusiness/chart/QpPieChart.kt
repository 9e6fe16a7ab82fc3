/*
 * Donut-style pie chart view, configured once when built, that is filled from label/value pairs
 * and relays selection callbacks to an optional listener. setChartData reads the colours when it
 * builds the data set, so set them first. Neither slice values nor entry labels are drawn.
 */
package com.taobao.tixel.pibusiness.chart

import android.content.Context
import android.graphics.Color
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.taobao.tixel.pifoundation.adapter.UiHelper

class QpPieChart(context: Context) : PieChart(context),
    OnChartValueSelectedListener {
    private var valueSelectListener: OnChartValueSelectedListener? = null
    private var colors = ColorTemplate.aUa

    init {
        initView()
    }

    private fun initView() {
        this.setOnChartValueSelectedListener(this)
        //        使用百分比绘制
        this.setUsePercentValues(true)
        this.dragDecelerationFrictionCoef = 0.95f
        //        无描述讲解, 即解释图表
        this.description.isEnabled = false
        this.isDrawHoleEnabled = true
        this.setDrawEntryLabels(false) // 是否需要显示label标签
        this.setDrawCenterText(false) // 是否绘制中间的文字
        this.setHoleColor(UiHelper.resolveColor(Color.WHITE))
        //        设置中心圆的半径
        this.holeRadius = 85f
        this.transparentCircleRadius = 61f
        //        设置初始旋转角度（X轴方向）
        this.rotationAngle = 0F
        //        设置只可通过程序旋转
        this.isRotationEnabled = false
        // Tapping a slice does not highlight it, so taps do not trigger the relayed selection
        // callbacks below.
        this.isHighlightPerTapEnabled = false
        this.setOnChartValueSelectedListener(this)
        this.legend.isEnabled = false
    }

    override fun onNothingSelected() {
        valueSelectListener?.onNothingSelected()
    }

    override fun onValueSelected(
        entry: Entry?,
        highlight: com.github.mikephil.charting.highlight.Highlight?
    ) {
        valueSelectListener?.onValueSelected(entry, highlight)
    }

    /**
     * Each pair becomes a slice, with the Float as its size and the String as its label. For
     * example, (A,30) and (B,10) cover three quarters and one quarter of the circle.
     */
    fun setChartData(data: List<Pair<String, Float>>) {
        val entries = ArrayList<PieEntry>()
        data.forEach { (first, second) -> entries.add(PieEntry(second, first)) }
        val pieDataSet = PieDataSet(entries as List<PieEntry>?, "")
        pieDataSet.setColors(*colors)
        val pieData = PieData(pieDataSet)
        // Value text is hidden here, and entry labels are turned off in initView, so slices carry
        // no text.
        pieData.setDrawValues(false)
        this.data = pieData
        invalidate()
    }

    /**
     * Only takes effect at the next setChartData.
     */
    fun setColors(colors: IntArray) {
        this.colors = colors
    }

    fun setValueSelectListener(listener: OnChartValueSelectedListener) {
        this.valueSelectListener = listener
    }
}
