/*
 * Shows a line chart in the flexbox layout tree, with line, fill, highlight and tip-style options
 * on top of the axis settings. generateViewParams returns a LineChartParams that shares this
 * component's params map, and createChart, reached through onCreateView, reads the keys present
 * when it runs. Each applyAttrForView reapplies the label format, decimal places and tip styles,
 * then reparses the node's data-set into labelled values for the chart. The value listener reaches
 * the node through nodeOf.
 */
package com.taobao.tixel.pibusiness.tnode.chart

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineDataSet
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils
import com.taobao.tao.flexbox.layoutmanager.core.Component
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams
import com.taobao.tixel.pibusiness.chart.LineInfoStyle
import com.taobao.tixel.pibusiness.chart.QPLineChart

class LineChartComponent : Component() {
    /**
     * Keyed by attribute name, holding raw resolved values. LineChartParams fills it and only
     * createChart reads it; keys are overwritten but never removed.
     */
    private val params = mutableMapOf<Any, Any>()

    private fun applyMarkInfoStyle(value: Any?, chart: QPLineChart) {
        // Only a parsed JSON object is used; a plain string or null returns without touching the
        // chart's tip styles.
        if (value !is JSONObject) {
            return
        }
        var xInfoStyle: LineInfoStyle? = null
        var yInfoStyle: LineInfoStyle? = null
        // For {"x_tips":{"text_size":12,"text_color":"#999999"}} the x style gets 12, "#999999"
        // and a null format, and the y style stays null. A missing text_size gives 0 through
        // getIntValue.
        value.getJSONObject("x_tips")?.let {
            xInfoStyle = LineInfoStyle(it.getIntValue("text_size"), it.getString("text_color"), it.getString("format"))
        }
        value.getJSONObject("y_tips")?.let {
            yInfoStyle = LineInfoStyle(it.getIntValue("text_size"), it.getString("text_color"), it.getString("format"))
        }
        chart.setMarkInfoStyle(xInfoStyle, yInfoStyle)
    }

    fun applyDataAttrs(chart: QPLineChart, attrParams: LineChartParams, attrs: Map<Any?, Any?>?, isInit: Boolean) {
        // Runs first on every apply, so base attributes are in place before the chart-specific
        // steps.
        super.applyAttrForView(chart, attrParams, attrs, isInit)
        try {
            // Format type and decimal places come from the node and tip styles come from attrs,
            // and all are set before the data. A throw anywhere in this block skips the data
            // update and is only printed.
            chart.setFormatType(LayoutUtils.getString(this.getNode().getAttr("y-label-format-type")))
            chart.setFloatNum(LayoutUtils.getInt(this.getNode().getAttr("decimal-places"), 0))
            attrs?.let { this.applyMarkInfoStyle(it.get("data-info"), chart) }

            val ds = LayoutUtils.getString(this.getNode().getAttr("data-set"))
            var list: MutableList<Pair<String, Float>>? = null
            // Same format as the bar chart: [{"x":"Mon","y":"3.5"}] gives [("Mon", 3.5f)].
            val jsonDataArray = JSON.parseArray(ds)
            if (jsonDataArray != null) {
                list = mutableListOf()
                for (i in 0 until jsonDataArray.size) {
                    val jsonObject = jsonDataArray.getJSONObject(i)
                    if (jsonObject != null) {
                        val name = jsonObject.getString("x")
                        val valueStr = jsonObject.getString("y")
                        // A missing or non-numeric y drops only that entry.
                        try {
                            list.add(Pair(name, valueStr.toFloat()))
                        } catch (e: Throwable) {
                        }
                    }
                }
            }
            // An empty result leaves the chart's existing data in place.
            if (list?.isNotEmpty() == true) {
                chart.setDatas(list)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The casts hold because onCreateView builds a QPLineChart and generateViewParams builds a
     * LineChartParams.
     */
    override fun applyAttrForView(view: View, viewParams: AttrParams, attrs: Map<Any?, Any?>?, isInit: Boolean) {
        this.applyDataAttrs(view as QPLineChart, viewParams as LineChartParams, attrs, isInit)
    }

    override fun generateViewParams(): AttrParams {
        return this.newViewParams()
    }

    protected fun newViewParams(): LineChartParams {
        return LineChartParams(params)
    }

    fun createChart(context: Context): QPLineChart {
        val chart = QPLineChart(context)

        this.params["drag-enable"]?.let { chart.setDragEnabled(LayoutUtils.getBoolean(it, true)) }
        this.params["scale-enable"]?.let { chart.setScaleEnabled(LayoutUtils.getBoolean(it, false))}
        this.params["pinchzoom-enable"]?.let { chart.setPinchZoom(LayoutUtils.getBoolean(it, true)) }
        this.params["name"]?.let { chart.lineDataSet.setLabel(it.toString()) }
        // Unknown strings fall back to BOTTOM.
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
        this.params["xAxis-grid-color"]?.let { chart.xAxis.dh(Color.parseColor(it.toString())) }
        this.params["xAxis-indicator-count"]?.let { chart.setIndicatorCount(LayoutUtils.getInt(it, 7)) }
        this.params["xAxis-dash-lengths"]?.let {
            val length = LayoutUtils.getFloat(it, 5f).toFloat()
            chart.xAxis.b(length, length, 0f)
        }
        this.params["left-axis-enable"]?.let { chart.axisLeft.setEnabled(LayoutUtils.getBoolean(it, false)) }
        this.params["right-axis-enable"]?.let { chart.axisRight.setEnabled(LayoutUtils.getBoolean(it, false)) }
        this.params["balloon-enable"]?.let { chart.setDrawMarkers(LayoutUtils.getBoolean(it, true)) }
        this.params["draw-icons-enabled"]?.let { chart.lineDataSet.cA(LayoutUtils.getBoolean(it, true)) }
        this.params["draw-circles-enabled"]?.let { chart.lineDataSet.cB(LayoutUtils.getBoolean(it, false)) }
        // Applied even without the key: a missing value stringifies to "null" and falls to
        // CUBIC_BEZIER, as does any unknown mode.
        val lineMode = this.params["line-mode"].toString()
        chart.lineDataSet.setMode(when (lineMode) {
            "linear" -> LineDataSet.Mode.LINEAR
            "stepped" -> LineDataSet.Mode.STEPPED
            "horizontal-bezier" -> LineDataSet.Mode.HORIZONTAL_BEZIER
            else -> LineDataSet.Mode.CUBIC_BEZIER
        })
        this.params["line-wide"]?.let { chart.lineDataSet.setLineWidth(LayoutUtils.getFloat(it, 2f).toFloat()) }
        this.params["line-color"]?.let { chart.lineDataSet.setColor(Color.parseColor(it.toString())) }
        this.params["highlight-enabled"]?.let { chart.lineDataSet.cy(LayoutUtils.getBoolean(it, true)) }
        this.params["highlight-color"]?.let { chart.lineDataSet.dk(Color.parseColor(it.toString())) }
        this.params["draw-filled-enabled"]?.let { chart.lineDataSet.cD(LayoutUtils.getBoolean(it, true)) }
        // Needs at least two color strings. The first becomes the bottom of a bottom-to-top
        // gradient and the second the top, and extra entries are ignored. A single entry or any
        // parse failure leaves the fill unchanged and logs nothing.
        this.params["filled-colors"]?.let {
            try {
                val mFillColors = JSON.parseArray(it.toString())
                if (mFillColors.size > 1) {
                    val startColor = Color.parseColor(mFillColors.getString(0))
                    val endColor = Color.parseColor(mFillColors.getString(1))
                    val drawable = GradientDrawable()
                    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                    drawable.colors = intArrayOf(startColor, endColor)
                    drawable.orientation = GradientDrawable.Orientation.BOTTOM_TOP
                    chart?.let { chart.lineDataSet.setFillDrawable(drawable) }
                }
            } catch (e: Throwable) {

            }
        }
        this.params["no-data-text"]?.let { chart.setNoDataText(it.toString()) }
        this.params["no-data-text-color"]?.let { chart.setNoDataTextColor(Color.parseColor(it.toString())) }
        // These three are also set in applyDataAttrs on each apply, so whichever call runs later
        // decides the final value.
        this.params["decimal-places"]?.let { chart.setFloatNum(LayoutUtils.getInt(it, 0)) }
        this.params["y-label-format-type"]?.let { chart.setFormatType(it.toString()) }
        this.params["data-info"]?.let { this.applyMarkInfoStyle(it, chart) }
        // The listener holds this component and reaches its node through nodeOf.
        chart.setValueSelectListener(LineChartValueListener(this))
        return chart
    }

    override fun onCreateView(context: Context): View {
        return this.createChart(context)
    }

    companion object {
        // Lets the value listener reach the protected layout node.
        @JvmStatic
        fun nodeOf(component: LineChartComponent): LayoutNode {
            return component.node
        }
    }
}
