/*
 * Formats bar value labels using the owning QpBarChart's format type and decimal count. Both are
 * read on every call, so setter changes show on the next draw.
 */
package com.taobao.tixel.pibusiness.chart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Desction : X 轴，Y轴显示值 转换格式
 */
internal class BarValueFormatter(private val chart: QpBarChart) :
    IValueFormatter {
    /**
     * Percentage mode scales by 100, so 0.1234 with floatNum 1 gives 12.3%. Otherwise the same
     * value prints as 0.1.
     */
    override fun getFormattedValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ) = if (chart.getFormatType() == "percentage")
        "${String.format("%.${chart.getFloatNum()}f", value * 100f)}%"
    else String.format("%.${chart.getFloatNum()}f", value)
}
