package com.taobao.tixel.pibusiness.chart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Desction : X 轴，Y轴显示值 转换格式
 */
internal class LineValueFormatter(private val chart: QPLineChart) :
    IValueFormatter {
    override fun getFormattedValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ): String {
        // In percentage mode setDatas has already scaled the fractions by 100. For example, 12.34
        // with one decimal shows 12.3%. Other modes print the raw value with the same decimals.
        return if (chart.formatTypeOf() == "percentage") {
            "${String.format("%.${chart.floatNumOf()}f", value)}%"
        } else {
            String.format("%.${chart.floatNumOf()}f", value)
        }
    }

}
