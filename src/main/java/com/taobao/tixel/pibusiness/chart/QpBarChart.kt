/*
 * Bar chart view that applies a fixed look when built, turns label/value pairs into a single bar
 * data set, and relays selection events to an optional outside listener. Colours are read by
 * setData, so set them before calling it. Format type and decimal count are read by
 * BarValueFormatter at draw time.
 */
package com.taobao.tixel.pibusiness.chart

import android.content.Context
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.util.style.UiStyles

class QpBarChart(context: Context) : BarChart(context),
    OnChartValueSelectedListener {
    private var colors = ColorTemplate.aUa
    private var valueSelectListener: OnChartValueSelectedListener? = null
    private var formatType = "percentage"
    private var floatNum = 1

    init {
        initView()
    }

    private fun initView() {
        // The chart registers itself as the library listener and forwards to valueSelectListener,
        // so callers should use setValueSelectListener rather than replacing this registration.
        this.setOnChartValueSelectedListener(this)

        description.isEnabled = false

        setTouchEnabled(false)
        setPinchZoom(false)

        setDrawBarShadow(false)
        setDrawGridBackground(false)
        axisLeft.isEnabled = false
        axisLeft.setDrawGridLines(false)
        axisRight.isEnabled = false

        xAxis.labelRotationAngle = -60f
        xAxis.mLabelRotatedHeight = UiStyles.dimen50dp
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = UiHelper.resolveColor(UiStyles.colorHex666666)
        xAxis.textSize = 10f
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.mLabelHeight = UiStyles.dimen50dp

        this.animateY(1500)
        legend.isEnabled = false

        // Replacing the renderer here means every later draw of bars goes through this instance
        // with the given corner radius.
        val mRenderer =
            RoundedBarChartRenderer(this, this.animator, viewPortHandler)
        mRenderer.setRadius(UiStyles.dimen15dp)
        renderer = mRenderer

        // Built from the chart's own view port, x axis and left transformer, so label measuring
        // uses the padded widths from XAxisLabelRenderer.
        mXAxisRenderer = XAxisLabelRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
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
     * Each pair becomes one bar at x equal to its index, with the label kept as entry data. For
     * example, [(A,0.2),(B,0.5)] gives bars at x 0 and 1.
     */
    fun setData(data: List<Pair<String, Float>>) {
        val values = ArrayList<BarEntry>()
        data.forEachIndexed { index, pair ->
            values.add(BarEntry(index.toFloat(), pair.second, pair.first))
        }
        // Three items give labelCount 2, the count minus one.
        xAxis.labelCount = data.size - 1
        xAxis.valueFormatter = ListAxisFormatter(data)
        val set = BarDataSet(values, "Data Set")
        // Colours are taken at this point, so a later setColors only affects the next setData.
        set.setColors(*colors)
        set.valueTextSize = 12f
        set.valueTextColor = UiHelper.resolveColor(UiStyles.colorHex111111)
        set.valueFormatter = BarValueFormatter(this)
        set.valueTextSize = 12f

        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set)

        val barData = BarData(dataSets)
        // Each bar fills half of its unit x slot. setFitBars then widens the x range by half a bar
        // on each side, so the end bars are not cut off.
        barData.barWidth = 0.5f

        setData(barData)
        setFitBars(true)
        invalidate()
    }


    fun setColors(colors: IntArray) {
        this.colors = colors
    }

    fun setValueSelectListener(listener: OnChartValueSelectedListener) {
        this.valueSelectListener = listener
    }

    fun setFormatType(formatType: String) {
        this.formatType = formatType
    }

    /**
     * Read by BarValueFormatter each time a value label is drawn.
     */
    fun getFormatType() = formatType

    fun setFloatNum(floatNum: Int) {
        this.floatNum = floatNum
    }

    fun getFloatNum() = floatNum

    /**
     * Replaces the -60 degree default from initView. The new angle applies when labels are next
     * measured and drawn.
     */
    fun setXLabelAngle(angle: Int) {
        xAxis.labelRotationAngle = angle.toFloat()
    }

}
