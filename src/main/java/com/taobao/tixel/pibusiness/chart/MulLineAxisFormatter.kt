/*
 * Formats QPMulLineChart axis values with that chart's decimal count. Percentage mode appends %
 * without scaling, so 5.67 with one decimal reads 5.7%.
 */
package com.taobao.tixel.pibusiness.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Desction : X 轴，Y轴显示值 转换格式
 */
internal class MulLineAxisFormatter(private val chart: QPMulLineChart) :
    IAxisValueFormatter {
    /**
     * Settings are read from the chart on every call, so changes apply at the next redraw.
     */
    override fun getFormattedValue(
        value: Float,
        axis: AxisBase?
    ) = if (chart.formatTypeOf() == "percentage")
        "${String.format("%.${chart.floatNumOf()}f", value)}%"
    else String.format("%.${chart.floatNumOf()}f", value)
}
