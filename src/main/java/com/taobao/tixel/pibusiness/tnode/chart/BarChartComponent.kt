/*
 * Shows a bar chart in the flexbox layout tree, configured once from attributes and refilled with
 * data on each apply. generateViewParams returns a BarChartParams that shares this component's
 * params map, and that object's parseAttributes fills the map. createChart, reached through
 * onCreateView, reads whichever keys are present when it runs. applyAttrForView reparses the
 * node's data-set attribute into labelled values for the chart. The value listener gets this
 * component and reaches its node through nodeOf.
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
import com.taobao.tixel.pibusiness.chart.QpBarChart

class BarChartComponent : Component() {
    /**
     * Keyed by attribute name, holding the raw resolved value. Entries are only added or
     * overwritten, never removed, so a key once set stays until it is replaced.
     */
    private val params = mutableMapOf<Any, Any>()

    fun applyAttrs(chart: QpBarChart, attrParams: BarChartParams, attrs: Map<Any?, Any?>?, isInit: Boolean) {
        // Base attributes are applied before the data set. The data set is read from the node
        // rather than from attrs, so it is reparsed on every apply.
        super.applyAttrForView(chart, attrParams, attrs, isInit)
        val ds = LayoutUtils.getString(this.getNode().getAttr("data-set"))
        try {
            var list: MutableList<Pair<String, Float>>? = null
            // Expects an array like [{"x":"Mon","y":"3.5"}], which yields [("Mon", 3.5f)]. An
            // unparsable string throws into the outer catch and leaves the chart untouched.
            val jsonDataArray = JSON.parseArray(ds)
            if (jsonDataArray != null) {
                list = mutableListOf()
                for (i in 0 until jsonDataArray.size) {
                    val jsonObject = jsonDataArray.getJSONObject(i)
                    if (jsonObject != null) {
                        val name = jsonObject.getString("x")
                        val valueStr = jsonObject.getString("y")
                        // A missing or non-numeric y throws here and only that entry is dropped,
                        // so y values "1" and "abc" leave a single pair.
                        try {
                            list.add(Pair(name, valueStr.toFloat()))
                        } catch (e: Throwable) {
                        }
                    }
                }
            }
            // An empty list, or one whose entries were all dropped, keeps the chart's previous
            // data instead of clearing it.
            if (list?.isNotEmpty() == true) {
                chart.setData(list)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * The casts hold because onCreateView builds a QpBarChart and generateViewParams builds a
     * BarChartParams.
     */
    override fun applyAttrForView(view: View, viewParams: AttrParams, attrs: Map<Any?, Any?>?, isInit: Boolean) {
        this.applyAttrs(view as QpBarChart, viewParams as BarChartParams, attrs, isInit)
    }

    override fun generateViewParams(): AttrParams {
        return this.newViewParams()
    }

    protected fun newViewParams(): BarChartParams {
        return BarChartParams(params)
    }

    fun createChart(context: Context): QpBarChart {
        val chart = QpBarChart(context)

        this.params["drag-enable"]?.let { chart.setDragEnabled(LayoutUtils.getBoolean(it, true)) }
        this.params["scale-enable"]?.let { chart.setScaleEnabled(LayoutUtils.getBoolean(it, false)) }
        this.params["pinchzoom-enable"]?.let { chart.setPinchZoom(LayoutUtils.getBoolean(it, true)) }
        // Unknown strings fall back to BOTTOM, while "top-inside" maps to TOP_INSIDE.
        this.params["xAxis-position"]?.let { it.toString()?.let { xAxisPosition ->
            chart.xAxis.setPosition(when (xAxisPosition) {
                "top" -> XAxis.XAxisPosition.TOP
                "top-inside" -> XAxis.XAxisPosition.TOP_INSIDE
                "bottom-inside" -> XAxis.XAxisPosition.BOTTOM_INSIDE
                "both-sided" -> XAxis.XAxisPosition.BOTH_SIDED
                else -> XAxis.XAxisPosition.BOTTOM
            })
        }}
        this.params["xAxis-grid-line-width"]?.let { chart.xAxis.v(LayoutUtils.getFloat(it, 1f)) }
        this.params["x-label-angle"]?.let { chart.xAxis.D(LayoutUtils.getFloat(it, 0f)) }
        this.params["format-type"]?.let { chart.setFormatType(it.toString()) }
        this.params["decimal-places"]?.let { chart.setFloatNum(LayoutUtils.getInt(it, 0)) }
        this.params["xAxis-grid-color"]?.let { chart.xAxis.dh(Color.parseColor(it.toString())) }
        this.params["xAxis-dash-lengths"]?.let {
            val length = LayoutUtils.getFloat(it, 5f).toFloat()
            chart.xAxis.b(length, length, 0f)
        }
        this.params["left-axis-enable"]?.let { chart.axisLeft.setEnabled(LayoutUtils.getBoolean(it, false)) }
        this.params["right-axis-enable"]?.let { chart.axisRight.setEnabled(LayoutUtils.getBoolean(it, false)) }
        this.params["balloon-enable"]?.let { chart.setDrawMarkers(LayoutUtils.getBoolean(it, true)) }
        // Expects a JSON array of color strings, so ["#FF0000","#00FF00"] gives two colors. One
        // bad entry throws before setColors, so no colors change, and an empty array is ignored.
        this.params["bar-colors"]?.let {
            try {
                val barColors = JSON.parseArray(it.toString())
                if (barColors.size > 0) {
                    chart.setColors(IntArray(barColors.size) { i -> Color.parseColor(barColors.getString(i)) })
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        this.params["no-data-text"]?.let { chart.setNoDataText(it.toString()) }
        this.params["no-data-text-color"]?.let { chart.setNoDataTextColor(Color.parseColor(it.toString())) }
        chart.setValueSelectListener(BarChartValueListener(this))
        return chart
    }

    override fun onCreateView(context: Context): View {
        return this.createChart(context)
    }

    companion object {
        // Lets the value listener reach the protected layout node.
        @JvmStatic
        fun nodeOf(component: BarChartComponent): LayoutNode {
            return component.node
        }
    }
}
