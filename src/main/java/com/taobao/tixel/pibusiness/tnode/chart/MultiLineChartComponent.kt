/*
 * Binds a multi-series line chart view to a layout node. onCreateView builds a QPMulLineChart set
 * up from the style map, which each MultiLineChartParams from generateViewParams fills.
 * applyAttrForView later loads the series from the node's data-set attribute. That attribute is a
 * JSON array of indicators, each with an indicator_name and a data array of x/y points; names
 * reach the chart through setIndicatorNames and points through setLineDataList.
 */
package com.taobao.tixel.pibusiness.tnode.chart

import android.content.Context
import android.graphics.Color
import android.view.View

import com.alibaba.fastjson.JSON
import com.github.mikephil.charting.components.XAxis
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils
import com.taobao.tao.flexbox.layoutmanager.core.Component
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams
import com.taobao.tixel.pibusiness.chart.QPMulLineChart

class MultiLineChartComponent : Component() {

    /**
     * MultiLineChartParams fills this same map in parseAttrs. createChart reads it only when it runs,
     * so values stored later do not reach an existing chart.
     */
    private val params = mutableMapOf<Any?, Any?>()

    /* Parse the line data set from arg string.
     */
    private fun parseLineData(pieChart: QPMulLineChart, data: String): ArrayList<ArrayList<Pair<String, Float>>> {
        // Builds one series per indicator that has a data string, in input order. For example,
        // [{indicator_name:"a",data:[{x:"1",y:"2.5"}]}] yields [[("1",2.5f)]] and the names ["a"].
        val dataList = arrayListOf<ArrayList<Pair<String, Float>>>()
        val dataArray = JSON.parseArray(data)
        if (dataArray != null) {
            val nameArray = mutableListOf<String>()
            for (ai in 0 until dataArray.size) {
                val dataItem = dataArray.getJSONObject(ai)
                if (dataItem != null) {
                    // The name is recorded even when the indicator has no data string, so the name
                    // list is not filtered the way the series list is.
                    nameArray.add(dataItem.getString("indicator_name"))
                    val subData = dataItem.getString("data")?.run {
                        val lineData = ArrayList<Pair<String, Float>>()
                        // data is itself a JSON array string. If it fails to parse, the exception
                        // leaves parseLineData, applyChartAttrs drops the whole data set, and
                        // setIndicatorNames is not reached.
                        JSON.parseArray(toString())?.let {
                            for (i in 0 until it.size) {
                                val item = it.getJSONObject(i)
                                if (item != null) {
                                    val orignX = item.getString("x")
                                    val lineY = item.getString("y")
                                    try {
                                        // A missing or non-numeric y makes toFloat throw, so only
                                        // that point is dropped. For example, a point with y "abc"
                                        // is skipped while its neighbours stay.
                                        lineData.add(Pair(orignX, lineY.toFloat()))
                                    } catch (err: Throwable) {
                                        err.printStackTrace()
                                    }
                                }
                            }
                        }
                        lineData
                    }
                    // An indicator whose data array holds no valid points still adds an empty
                    // series.
                    subData?.let {
                        dataList.add(it)
                    }
                }
            }
            // Names are pushed before applyChartAttrs checks for emptiness, so they update even
            // when no series were found.
            pieChart.setIndicatorNames(nameArray)
        }
        return dataList
    }

    /**
     * Runs the framework's attribute handling first, then reads data-set from the node rather than
     * from attrs. An empty result leaves the chart's previous lines in place, and any exception is
     * only printed.
     */
    fun applyChartAttrs(view: QPMulLineChart, attrs: MultiLineChartParams, styles: Map<Any?, Any?>?, applyNext: Boolean) {
        super.applyAttrForView(view, attrs, styles, applyNext)
        val dataSet = LayoutUtils.getString(node.getAttr("data-set"))
        try {
            val lineDataSet = parseLineData(view, dataSet)
            if (lineDataSet.isNotEmpty()) {
                view.setLineDataList(lineDataSet)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun applyAttrForView(view: View, attrs: AttrParams, styles: Map<Any?, Any?>?, applyNext: Boolean) {
        // Both casts hold only when the view comes from onCreateView and attrs from
        // generateViewParams; any other pairing throws ClassCastException.
        applyChartAttrs(view as QPMulLineChart, attrs as MultiLineChartParams, styles, applyNext)
    }

    override fun generateViewParams(): AttrParams {
        return createParams()
    }

    protected fun createParams(): MultiLineChartParams {
        return MultiLineChartParams(params)
    }

    override fun onCreateView(context: Context): View {
        return createChart(context)
    }

    fun createChart(context: Context): QPMulLineChart {
        val lineChart = QPMulLineChart(context)
        // Each option is applied only when its key is present; an absent key leaves the chart's
        // own setting untouched.
        params["drag-enable"]?.also { lineChart.setDragEnabled(LayoutUtils.getBoolean(it, true)) }
        params["scale-enable"]?.also { lineChart.setScaleEnabled(LayoutUtils.getBoolean(it, false)) }
        params["pinchzoom-enable"]?.also { lineChart.setPinchZoom(LayoutUtils.getBoolean(it, true)) }
        params["decimal-places"]?.also { lineChart.setFloatNum(LayoutUtils.getInt(it, 0)) }
        params["y-label-format-type"]?.also { lineChart.setFormatType(it.toString()) }
        params["xAxis-position"]?.also {
            // Unrecognised values fall back to BOTTOM, so "left" gives the same position as
            // "bottom".
            val position = when (it.toString()) {
                "top" -> XAxis.XAxisPosition.TOP
                "bottom" -> XAxis.XAxisPosition.BOTTOM
                "both-sided" -> XAxis.XAxisPosition.BOTH_SIDED
                "top-inside" -> XAxis.XAxisPosition.TOP_INSIDE
                "bottom-inside" -> XAxis.XAxisPosition.BOTTOM_INSIDE
                else -> XAxis.XAxisPosition.BOTTOM
            }
            lineChart.xAxis.setPosition(position)
        }
        params["xAxis-grid-line-width"]?.also { value ->
            lineChart.xAxis.let {
                it.v(LayoutUtils.getFloat(value, 1f))
            }
        }
        params["xAxis-grid-color"]?.also { xAxisGridColor ->
            lineChart.xAxis.let {
                // Color.parseColor throws for an unparsable color string, and nothing in
                // createChart catches it, unlike the muti-colors block below.
                it.dh(Color.parseColor(xAxisGridColor.toString()))
            }
        }
        params["xAxis-dash-lengths"]?.also { dashLengths ->
            val length = LayoutUtils.getFloat(dashLengths, 5f)
            // The one value read here is passed as both of the first two arguments, with 0f as the
            // third.
            lineChart.xAxis.b(length.toFloat(), length.toFloat(), 0f)
        }
        params["left-axis-enable"]?.also {
            lineChart.axisLeft.setEnabled(LayoutUtils.getBoolean(it, false))
        }
        params["right-axis-enable"]?.also {
            lineChart.axisRight.setEnabled(LayoutUtils.getBoolean(it, false))
        }
        params.get("balloon-enable")?.also {
            lineChart.setDrawMarkers(LayoutUtils.getBoolean(it, true))
        }
        params["muti-colors"]?.also {
            try {
                // A single bad color aborts the whole array, so setColors is not called at all; an
                // empty array is also ignored.
                JSON.parseArray(it.toString()).also { ar ->
                    if (ar.size > 0) {
                        var colors = IntArray(ar.size)
                        for (idx in 0 until ar.size) {
                            colors[idx] = Color.parseColor(ar.getString(idx))
                        }
                        lineChart.setColors(colors)
                    }
                }
            } catch (err: Throwable) {
                err.printStackTrace()
            }
        }
        params["no-data-text"]?.also {
            lineChart.setNoDataText(it.toString())
        }
        params["no-data-text-color"]?.also {
            // As with the grid color, an unparsable value throws out of createChart.
            lineChart.setNoDataTextColor(Color.parseColor(it.toString()))
        }
        // The listener receives the component itself, whose node getNodeFrom exposes as a static
        // method.
        lineChart.setValueSelectListener(MultiLineChartValueListener(this))
        return lineChart
    }

    companion object {
        @JvmStatic
        fun getNodeFrom(component: MultiLineChartComponent): LayoutNode {
            return component.node
        }
    }
}
