/*
 * Shows several line series at once, one per input list. setLineDataList turns each list into its
 * own styled LineDataSet, colors it from the colors array, gives the list of sets to the marker
 * view and installs the new LineData. Tapping a point marks the entry at the same x in every
 * series with an indicator icon and forwards the event. setColors, setFormatType and setFloatNum
 * only store state, which takes effect at the next setLineDataList, so call them before loading.
 */
package com.taobao.tixel.pibusiness.chart

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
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
 *  折线图
 */
class QPMulLineChart(context: Context) : LineChart(context), OnChartValueSelectedListener {
    /**
     * Every new data set starts with this color; setLineDataList replaces it when colors has an
     * entry at that position.
     */
    val COLOR_THEME = UiHelper.toFinalColor(Color.parseColor("#3D7FFF"))
    val COLOR_HIGH_LINE = UiHelper.toFinalColor(Color.parseColor("#CC3D71FE"))
    val COLOR_GRID_LINE = UiHelper.toFinalColor(Color.GRAY)
    val COLOR_LABEL_TEXT = UiHelper.toFinalColor(Color.BLACK)
    val COLOR_EMPTY_TEXT = UiHelper.toFinalColor(UiStyles.colorHex999999)

    private var valueSelectListener: OnChartValueSelectedListener? = null
    private var markerView: QPMulLineMarkerView

    /**
     * Holds the non-null data sets of the latest load in input order; onValueSelected walks it and
     * the marker view gets the same list.
     */
    private val lineDataSets = ArrayList<LineDataSet>()
    /**
     * Null until setColors or the first setLineDataList; entry i colors the i-th input list.
     */
    private var colors: IntArray? = null
    private val ovalIcon = context.resources.getDrawable(R.drawable.chart_oval)
    /**
     * Filled only by setColors, one icon per color; while it is empty, selected points use
     * ovalIcon.
     */
    private var indicatorIcons = ArrayList<Drawable>()
    /**
     * Defaults to "percentage" here, unlike the single-line chart, so values are multiplied by 100
     * unless this is changed before loading.
     */
    private var formatType = "percentage"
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
        setScaleEnabled(false)

        // if disabled, scaling can be done on x- and y-axis separately
        setPinchZoom(false)
        setNoDataText(ResourceUtils.getString(R.string.no_data))
        setNoDataTextColor(COLOR_EMPTY_TEXT)

        // create a custom MarkerView (extend MarkerView) and specify
        // the layout to use for it
        markerView = QPMulLineMarkerView(context, R.layout.qp_mul_line_chart_marker_view)
        markerView.setOffset(
            UiStyles.dp20.toFloat(),
            UiStyles.dimen25dp.toFloat()
        )
        markerView.chartView = this
        setMarker(markerView)

        axisRight.isEnabled = false
        getAxisLeft().cw(true)
        getAxisLeft()?.run {
            b(10f, 10f, 0f)
            cw(false)
            cx(true)
            w(1f)
            dg(COLOR_GRID_LINE)
            dh(COLOR_GRID_LINE)
            textColor = COLOR_LABEL_TEXT
            valueFormatter = MulLineAxisFormatter(this@QPMulLineChart)
        }

        xAxis?.run {
            b(10f, 10f, 0f)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            cw(false)
            cv(false)
            cx(true)
            w(1f)
            dg(COLOR_GRID_LINE)
            dh(COLOR_GRID_LINE)
            textColor = COLOR_LABEL_TEXT
        }

        animateXY(500, 500)

        //使其分别从两个轴的最小值离开
        xAxis.A(0F)
        getAxisLeft().A(0F)
    }

    override fun onNothingSelected() {
        valueSelectListener?.onNothingSelected()
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val lineData = this.data
        // Needs data, a positive ML() and both e and h; otherwise nothing is marked and the
        // listener is not called.
        if (lineData != null && lineData.ML() > 0 && h != null && e != null) {
            //重新遍历,如果选中点才添加标识
            lineDataSets.forEachIndexed { index: Int, lineDataSet: LineDataSet ->
                lineDataSet.values?.forEach { entry ->
                    entry.icon = if (e.x == entry.x) {
                        // Entries are matched by x, not by identity, so the whole column across
                        // all lines is marked; a set whose index has no indicator icon gets
                        // ovalIcon.
                        if (index >= indicatorIcons.size) ovalIcon else indicatorIcons[index]
                    } else
                        null
                }
            }
            data.MK()
            notifyDataSetChanged()

            valueSelectListener?.onValueSelected(e, h)
        }
    }

    fun setIndicatorNames(names: List<String>) {
        markerView.setNameList(names)
    }

    fun setLineDataList(dataList: List<List<Pair<String, Float>?>>) {
        // The outer list must not be empty; its inner lists may be null or empty and are then
        // skipped.
        if (dataList.size == 0) return

        //添加颜色，给点位 副标识
        if (colors == null) {
            // Theme-color defaults are created only once, sized to this first call; later loads
            // with more lists keep the shorter array, and the extra lines keep COLOR_THEME.
            colors = IntArray(dataList.size) {
                ConfigRegistry.config.themeColor()
            }
            markerView.addColorItems(colors!!)
        }

        lineDataSets.clear()
        // Colors are picked by position in dataList, so a skipped null or empty list still takes
        // up its color slot, and filterNotNull drops it before the LineData is built.
        val dataSets = dataList.mapIndexed { index: Int, pairList: List<Pair<String, Float>?>? ->
            val createDataSet = createDataSet(pairList)
            if (createDataSet != null) {
                //设置线条颜色
                colors?.let {
                    if (it.size > index)
                        createDataSet.color = it[index]
                }
                //给点位 副标识
                lineDataSets.add(createDataSet)
            }
            createDataSet
        }.filterNotNull()

        // create a data object with the data sets
        val data = LineData(dataSets)
        setData(data)

        // The marker gets the same list instance that onValueSelected walks.
        markerView.setLineDataSetList(lineDataSets)
        invalidate()
    }

    /**
     * 设置点位颜色,也设置线条的颜色
     */
    fun setColors(colors: IntArray) {
        // Each call replaces the indicator icons with one icon per color.
        this.colors = colors
        // Lines already drawn keep their old colors until the next setLineDataList; calling this
        // first also skips the theme-color defaults there.
        markerView.addColorItems(colors)
        indicatorIcons.clear()
        colors.forEach {
            indicatorIcons.add(createIndicatorIcon(it))
        }
    }

    fun setFloatNum(floatNum: Int) {
        this.floatNum = floatNum
    }

    fun setFormatType(formatType: String) {
        this.formatType = formatType
    }

    fun setValueSelectListener(listener: OnChartValueSelectedListener) {
        this.valueSelectListener = listener
    }

    private fun createDataSet(pairList: List<Pair<String, Float>?>?): LineDataSet? {
        // A null or empty list returns null and is left out of the chart.
        if (pairList.isNullOrEmpty()) return null

        val values = ArrayList<Entry>()
        // Null pairs are skipped but the index still moves on, so [a, null, c] gives entries at x
        // = 0 and x = 2 with a gap between.
        pairList.forEachIndexed { index: Int, pair: Pair<String, Float>? ->
            pair?.let {
                val p = if (formatType == "percentage") pair.second * 100f else pair.second
                values.add(Entry(index.toFloat(), p, it.first))
            }
        }

        // The x axis is set again for every data set, so the last non-empty list decides the axis
        // range and labels.
        xAxis.run {
            di((pairList.size - 1).toFloat())
            // Rounds size / Ls() to the nearest whole number, with at least 1: 12 pairs and a
            // value of 5 from Ls() give 2.4 + 0.5 = 2.9, so 2.
            var xLabelCount = (pairList.size.toFloat() / Ls() + 0.5f).toInt()
            if (xLabelCount <= 0) {
                xLabelCount = 1
            }
            valueFormatter = IndexAxisLabelFormatter(xLabelCount, pairList)
        }

        // Each call builds a fresh set with the same styling; its values come from this call
        // alone.
        return LineDataSet(null, "").apply {
            dk(COLOR_HIGH_LINE)
            cE(false)
            cA(true)
            cB(false)
            MX()
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            color = COLOR_THEME
            lineWidth = 1f
            I(0f)
            cC(true)
            E(9f)
            dl(0)
            G(1f)
            a(DashPathEffect(floatArrayOf(10f, 10f), 0f))
            F(0f)
            this.values = values
        }
    }

    /**
     * 用于下方标识使用
     */
    private fun createIndicatorIcon(color: Int): Drawable {
        val dotWidth = UiStyles.dp20
        val dotHeight = UiStyles.dp20
        val drawable = QPLineIndicatorView(context, color)

        // Under UNSPECIFIED the default View measuring ignores the given size, and this view draws
        // no background, so the measured size here can be 0 by 0.
        drawable.measure(
            View.MeasureSpec.makeMeasureSpec(dotWidth, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(dotHeight, View.MeasureSpec.UNSPECIFIED)
        )
        drawable.layout(
            0,
            0,
            drawable.measuredWidth,
            drawable.measuredHeight
        )
        val bitmap = Bitmap.createBitmap(dotWidth, dotHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // This second layout sets width and height to the dp20 box, the same size as the bitmap,
        // so onDraw centers the circles in the bitmap.
        drawable.layout(0, 0, dotWidth, dotHeight)
        drawable.draw(canvas)

        // Wrapping the bitmap with the view's resources ties the drawable to the screen density.
        return BitmapDrawable(resources, bitmap)
    }

    internal fun formatTypeOf() = formatType

    internal fun floatNumOf() = floatNum
}
