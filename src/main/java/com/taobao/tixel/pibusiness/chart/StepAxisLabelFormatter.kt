package com.taobao.tixel.pibusiness.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Desction : X 轴，Y轴显示值 转换格式
 */
internal class StepAxisLabelFormatter(
    private val step: Int,
    private val chart: QPLineChart,
    private val labels: List<Pair<String, Float>>
) :
    IAxisValueFormatter {
    /**
     * Shows the label only at every step-th index and blank elsewhere. The step must not be zero.
     */
    override fun getFormattedValue(
        value: Float,
        axis: AxisBase?
    ) = if (value.toInt() % step == 0 && value.toInt() < labels.size)
        labels[value.toInt()].first     //第一个值
    else ""
}
