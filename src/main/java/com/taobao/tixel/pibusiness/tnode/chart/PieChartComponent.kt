/*
 * Binds a pie chart view to a layout node the same way the line chart component does. createChart
 * sets up a QpPieChart from the style map that PieChartParams fills, and applyChartAttrs later
 * loads slices from the node's data-set attribute, a JSON array of x/y objects that each become a
 * label and value pair.
 */
package com.taobao.tixel.pibusiness.tnode.chart

import android.content.Context
import android.graphics.Color
import android.view.View

import com.alibaba.fastjson.JSON
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils
import com.taobao.tao.flexbox.layoutmanager.core.Component
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams
import com.taobao.tixel.pibusiness.chart.QpPieChart

class PieChartComponent : Component() {

    /**
     * Shared with every PieChartParams from createParams, and read by createChart only at the
     * moment the view is built.
     */
    private val params = mutableMapOf<Any?, Any?>()

    fun applyChartAttrs(view: QpPieChart, attrs: PieChartParams, styles: Map<Any?, Any?>?, applyNext: Boolean) {
        super.applyAttrForView(view, attrs, styles, applyNext)
        // data-set comes from the node, not from attrs, after the framework's own handling. For
        // example, [{x:"a",y:"3"},{x:"b",y:"x"}] gives only ("a",3f).
        val dataSet = LayoutUtils.getString(node.getAttr("data-set"))
        try {
            val pieDataSet = ArrayList<Pair<String, Float>>()
            val dataArray = JSON.parseArray(dataSet)
            if (dataArray != null) {
                for (i in 0 until dataArray.size) {
                    val item = dataArray.getJSONObject(i)
                    if (item != null) {
                        val orignX = item.getString("x")
                        val pieY = item.getString("y")
                        try {
                            pieDataSet.add(Pair(orignX, pieY.toFloat()))
                        } catch (err: Throwable) {
                            // entries without a numeric y value are skipped
                        }
                    }
                }
            }
            // An empty result, including an empty array, keeps whatever slices the chart already
            // shows.
            if (pieDataSet.isNotEmpty()) {
                view.setChartData(pieDataSet)
            }
        } catch (e: Throwable) {
            // a malformed data set leaves the chart as it is
        }
    }

    override fun applyAttrForView(view: View, attrs: AttrParams, styles: Map<Any?, Any?>?, applyNext: Boolean) {
        // Both casts assume the view and params came from onCreateView and generateViewParams.
        applyChartAttrs(view as QpPieChart, attrs as PieChartParams, styles, applyNext)
    }

    override fun generateViewParams(): AttrParams {
        return createParams()
    }

    protected fun createParams(): PieChartParams {
        return PieChartParams(params)
    }

    override fun onCreateView(context: Context): View {
        return createChart(context)
    }

    fun createChart(context: Context): QpPieChart {
        val pieChart = QpPieChart(context)
        params["pie-colors"]?.also {
            try {
                // Any bad color discards the whole list. An unparsable no-data-text-color below is
                // not caught and throws out of createChart.
                JSON.parseArray(it.toString()).also { ar ->
                    if (ar.size > 0) {
                        var colors = IntArray(ar.size)
                        for (idx in 0 until ar.size) {
                            colors[idx] = Color.parseColor(ar.getString(idx))
                        }
                        pieChart.setColors(colors)
                    }
                }
            } catch (err: Throwable) {
                err.printStackTrace()
            }
        }
        params["no-data-text"]?.also {
            pieChart.setNoDataText(it.toString())
        }
        params["no-data-text-color"]?.also {
            pieChart.setNoDataTextColor(Color.parseColor(it.toString()))
        }
        // The listener gets the component, whose node getNodeFrom gives static access to.
        pieChart.setValueSelectListener(PieChartValueListener(this))
        return pieChart
    }

    companion object {
        @JvmStatic
        fun getNodeFrom(component: PieChartComponent): LayoutNode {
            return component.node
        }
    }
}
