/*
 * Shows one line series: init sets up gestures, axes, the marker and the style of one LineDataSet
 * that every load reuses. setDatas turns (label, value) pairs into entries at x = 0, 1, 2…, sets
 * the x-axis label formatter and installs new LineData. A tap goes through onValueSelected, which
 * puts ovalIcon on the chosen entry, brings the marker back and passes the event to the listener
 * from setValueSelectListener. Format type and indicator count are read inside setDatas, so set
 * them before loading.
 */
package com.taobao.tixel.pibusiness.chart

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.ColorUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles

/**
 * 折线图
 */
class QPLineChart(context: Context) : LineChart(context), OnChartValueSelectedListener {
    val COLOR_GRID_LINE = UiHelper.toFinalColor(Color.GRAY)
    val COLOR_LABEL_TEXT = UiHelper.toFinalColor(Color.BLACK)
    val COLOR_EMPTY_TEXT = UiHelper.toFinalColor(UiStyles.colorHex999999)

    /**
     * The chart registers itself as the library's selection listener in init and forwards both
     * callbacks here; replacing that registration from outside would skip the icon marking in
     * onValueSelected.
     */
    private var valueSelectListener: OnChartValueSelectedListener? = null
    /**
     * Kept in a field because setDatas clears the chart's marker and onValueSelected puts this
     * same instance back.
     */
    private lateinit var mMarkerView: QPSingleLineMarkerView

    /**
     * One instance is shared by every setDatas call: its style is set once in init, and each load
     * replaces only its values and value formatter.
     */
    val lineDataSet = LineDataSet(null, "")
    private val ovalIcon = context.resources.getDrawable(R.drawable.chart_oval)
    private var indicatorCount = 7
    /**
     * With "percentage", setDatas multiplies each value by 100 before plotting; any other value
     * plots it unchanged.
     */
    private var formatType = "num"
    private var floatNum: Int = 0

    init {
        setOnChartValueSelectedListener(this)

        // enable/disable grid background
        setDrawGridBackground(false)

        // no description text
        description.isEnabled = false

        // enable touch gestures
        setTouchEnabled(true)

        // enable scaling and dragging
        isDragEnabled = true
        setScaleEnabled(true)

        // if disabled, scaling can be done on x- and y-axis separately
        setPinchZoom(true)
        setNoDataText(ResourceUtils.getString(R.string.no_data))
        setNoDataTextColor(COLOR_EMPTY_TEXT)

        // create a custom MarkerView (extend MarkerView) and specify
        // the layout to use for it
        mMarkerView = QPSingleLineMarkerView(context, R.layout.qp_line_chart_marker_view)
        mMarkerView.chartView = this
        setMarker(mMarkerView)

        axisLeft.isEnabled = false
        axisRight.isEnabled = false
        axisLeft.valueFormatter = LineAxisFormatter(this)

        xAxis?.run {
            b(10f, 10f, 0f)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            cx(true)
            w(1f)
            dg(COLOR_GRID_LINE)
            dh(COLOR_GRID_LINE)
            textColor = COLOR_LABEL_TEXT
        }

        animateXY(500, 500)

        //  dataSets 唯一
        val lineDataSet = lineDataSet
        val themeColor = ConfigRegistry.config.themeColor()
        // Alpha 204 of 255 gives the theme color at 80% opacity.
        lineDataSet.dk(ColorUtils.setAlphaComponent(themeColor, 204))
        lineDataSet.cE(false)
        lineDataSet.cA(true)
        lineDataSet.cB(false)
        lineDataSet.MX()
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        lineDataSet.color = themeColor
        lineDataSet.lineWidth = 1f
        lineDataSet.I(0f)
        lineDataSet.cC(true)
        lineDataSet.E(9f)
        lineDataSet.dl(0)
        lineDataSet.cD(true)
        lineDataSet.G(1f)
        lineDataSet.a(DashPathEffect(floatArrayOf(10f, 10f), 0f))
        lineDataSet.F(0f)
        // The gradient runs from transparent at the bottom to lineDataSet.MA() at the top, and is
        // built only once here, not on each load.
        lineDataSet.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(Color.TRANSPARENT, lineDataSet.MA())
        )
    }

    override fun onNothingSelected() {
        valueSelectListener?.onNothingSelected()
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val lineData = this.data
        // When there is no data or ML() is not positive, nothing happens and the outside listener
        // is not called.
        if (lineData != null && lineData.ML() > 0) {
            // setDatas sets the marker to null, so after each load the marker shows again only
            // from the first selection on.
            if (marker == null) marker = mMarkerView
            //重新遍历,如果选中点才添加标识
            data.getDataSetByIndex(0)?.values?.forEach {
                // Every entry of the first data set is visited so the icon moves: an entry equal
                // to e gets ovalIcon and all others lose theirs.
                it.icon = if (e == it) ovalIcon else null
            }
            data.MK()
            notifyDataSetChanged()

            // The listener runs only after the icon change has been pushed to the chart.
            valueSelectListener?.onValueSelected(e, h)
        }
    }

    fun setDatas(dataList: List<Pair<String, Float>>?) {
        // Null or empty input returns before anything changes, so the previous data and marker
        // stay.
        if (dataList.isNullOrEmpty()) return
        marker = null

        val values = ArrayList<Entry>()
        // Each pair becomes an entry at x = index, with its label as the entry's data; with
        // "percentage", 0.25 becomes 25.
        dataList.forEachIndexed { index: Int, pair: Pair<String, Float> ->
            val p = if (formatType == "percentage") pair.second * 100f else pair.second
            values.add(Entry(index.toFloat(), p, pair.first))
        }

        xAxis.run {
            di((dataList.size - 1).toFloat())
            // Rounds size / indicatorCount to the nearest whole number: 20 points with count 7
            // give 2.86 + 0.5 = 3.36, so 3; 3 points give 0.43 + 0.5, truncated to 0, then raised
            // to 1 below.
            var xLabelCount = (dataList.size / indicatorCount.toFloat() + 0.5f).toInt()
            if (xLabelCount <= 0) {
                xLabelCount = 1
            }
            valueFormatter = StepAxisLabelFormatter(xLabelCount, this@QPLineChart, dataList)
        }

        val lineDataSet = lineDataSet
        // Only the values change on the shared set; a fresh LineData wraps it each time.
        lineDataSet.values = values
        lineDataSet.valueFormatter = LineValueFormatter(this@QPLineChart)
        val dataSets = listOf(lineDataSet)
        // create a data object with the data sets
        val data = LineData(dataSets)
        setData(data)
        invalidate()
    }

    fun setFloatNum(floatNum: Int?) {
        // Null leaves the current value as it is.
        this.floatNum = floatNum ?: return
    }

    fun setFormatType(formatType: String?) {
        this.formatType = formatType ?: return
    }

    /**
     * 设置轴上文字指示的数量
     * @param count 设置0以下的数将不生效
     */
    fun setIndicatorCount(count: Int) {
        // This also keeps the divisor used in setDatas above zero.
        if (count <= 0) return

        this.indicatorCount = count
    }

    /**
     * Forwarded to the marker view, which exists from init on, so this may be called before or
     * after data is set.
     */
    fun setMarkInfoStyle(firstStyle: LineInfoStyle?, secondStyle: LineInfoStyle?) {
        mMarkerView.setLineInfoStyle(firstStyle, secondStyle)
    }

    fun setValueSelectListener(listener: OnChartValueSelectedListener) {
        this.valueSelectListener = listener
    }

    /**
     * These accessors expose the current settings inside the module; the formatters built here get
     * the chart itself.
     */
    internal fun formatTypeOf() = formatType

    internal fun floatNumOf() = floatNum

    companion object
}
