/*
 * Labels index-based axis positions with the first item of the matching pair, but only at
 * multiples of step.
 */
package com.taobao.tixel.pibusiness.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Desction : X 轴，Y轴显示值 转换格式
 */
internal class IndexAxisLabelFormatter(
    private val step: Int,
    private val labels: List<Pair<String, Float>?>
) :
    IAxisValueFormatter {
    /**
     * Positions are truncated to Int. With step 3, index 4 gives a blank, and so does a null pair
     * or an index past the list.
     */
    override fun getFormattedValue(
        value: Float,
        axis: AxisBase?
    ) = if (value.toInt() % step == 0 && value.toInt() < labels.size)
        labels[value.toInt()]?.first     //第一个值
    else ""
}
