/*
 * Builds a white vertical test screen that stacks three full-width charts with the same side and
 * top margins. The constructor calls initView, which sets orientation and background and then adds
 * the charts as line, bar, then pie from top to bottom. The bar and pie charts share one fixed
 * list of labelled values and one six-color palette. The line chart gets its series by sending a
 * built-in JSON string through parseLineData.
 */
package com.taobao.tixel.pibusiness.testentry

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.chart.QPMulLineChart
import com.taobao.tixel.pibusiness.chart.QpBarChart
import com.taobao.tixel.pibusiness.chart.QpPieChart
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen200dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen240dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dp12
import com.taobao.tixel.pifoundation.util.style.UiStyles.dp20
import com.taobao.tixel.pifoundation.util.style.UiStyles.dp300

public class QpChartView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * Turns a JSON array of objects into one list of (x, y) pairs per object, read from each
     * object's "data" field of {x, y} points. An object without "data" adds no series. A point
     * whose y cannot become a Float is logged and skipped, so a series can be shorter than its
     * input. For the built-in test string this gives two series of ten points, the first starting
     * with ("12/1", 57.60417f).
     */
    private fun parseLineData(originDataJson: String): ArrayList<ArrayList<Pair<String, Float>>> {
        val result = ArrayList<ArrayList<Pair<String, Float>>>()
        JSON.parseArray(originDataJson)?.let {
            val list = it
            (0 until list.size).forEach { index ->
                list.getJSONObject(index)?.let { obj ->
                    val itemList = ArrayList<Pair<String, Float>>()
                    obj.getString("data")?.let { rawData ->
                        JSON.parseArray(rawData)?.let { rawArr ->
                            val count = rawArr.size
                            (0 until count).forEach { valueIndex ->
                                rawArr.getJSONObject(valueIndex)?.let { value ->
                                    val key = value.getString("x")
                                    val rawYValue = value.getString("y")
                                    // toFloat throws on a missing or non-numeric y, and catching
                                    // it here drops only that point instead of ending the whole
                                    // parse.
                                    try {
                                        val yValue = rawYValue.toFloat()
                                        itemList.add(Pair(key, yValue))
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        // The add sits inside the "data" check, so a series is added even when no
                        // points survive. Series indexes therefore follow the objects that had
                        // "data", not the raw array indexes.
                        result.add(itemList)
                    }
                }
            }
        }

        return result
    }

    /**
     * Adds the line chart at dimen200dp height. It then sets two colors and two indicator names
     * before the two parsed series.
     */
    private fun addLineChart() {
        val lineChart = QPMulLineChart(context)
        val lineHeight = dimen200dp
        val lineLayout = LayoutParams(LayoutParams.MATCH_PARENT, lineHeight)
        lineLayout.leftMargin = dp12
        lineLayout.rightMargin = dp12
        lineLayout.topMargin = dp20
        addView(lineChart, lineLayout)

        val list1 = ArrayList<Pair<String, Float>>()
        val list2 = ArrayList<Pair<String, Float>>()

        (1..10).forEach {
            list1.add(Pair("12/$it", (Math.random() * 50).toFloat() + 10))
            list2.add(Pair("12/$it", (Math.random() * 50).toFloat() + 40))
        }

        val indicators = ArrayList<String>()
        indicators.add("大盘留存率")
        indicators.add("作品留存率")

        val colors = intArrayOf(Color.parseColor("#34BDD9"), Color.parseColor("#FF7D08"))

        lineChart.setColors(colors)
        lineChart.setIndicatorNames(indicators)
        val lineData = getTestLineData()
        lineChart.setLineDataList(parseLineData(lineData))
    }

    private fun addBarChart() {
        val barChart = QpBarChart(context)
        val barHeight = dimen240dp
        val barLayout = LayoutParams(LayoutParams.MATCH_PARENT, barHeight)
        barLayout.leftMargin = dp12
        barLayout.rightMargin = dp12
        barLayout.topMargin = dp20
        addView(barChart, barLayout)

        val colors = getChartColors()

        barChart.setColors(colors)
        barChart.setData(getTestData())
    }

    private fun addPieChart() {
        val pieChart = QpPieChart(context)
        val pieHeight = dp300
        val pieLayout = LayoutParams(LayoutParams.MATCH_PARENT, pieHeight)
        pieLayout.leftMargin = dp12
        pieLayout.rightMargin = dp12
        pieLayout.topMargin = dp20
        addView(pieChart, pieLayout)

        pieChart.setColors(getChartColors())
        pieChart.setChartData(getTestData())
    }

    /**
     * Shared palette for the bar and pie charts. A new array is built on every call, so one chart
     * cannot change another's colors through it.
     */
    private fun getChartColors(): IntArray {
        return intArrayOf(
            Color.parseColor("#34BDD9"),
            Color.parseColor("#FF7D08"),
            Color.parseColor("#3E5EFF"),
            Color.parseColor("#FEBF00"),
            Color.parseColor("#7E3DFF"),
            Color.parseColor("#9A9A9A")
        )
    }

    /**
     * Nine labelled values shared by the bar and pie charts. They sum to 87.66, not 100.
     */
    private fun getTestData(): List<Pair<String, Float>> {
        val list = ArrayList<Pair<String, Float>>()

        list.add(Pair("17以下", 4.10f))
        list.add(Pair("18-25", 5.10f))
        list.add(Pair("26-30", 34.25f))
        list.add(Pair("31-35", 13.83f))
        list.add(Pair("35-40", 10.34f))
        list.add(Pair("41-44", 4.24f))
        list.add(Pair("45-50", 7.11f))
        list.add(Pair("50以上", 2.22f))
        list.add(Pair("其他", 6.47f))

        return list
    }

    /**
     * Two objects, each with an inline "data" array of ten points labelled 12/1 to 12/10, giving
     * two series in all.
     */
    private fun getTestLineData(): String {
        return "[" +
                " { \"data\": [{\"x\":\"12/1\",\"y\":57.60417},{\"x\":\"12/2\",\"y\":24.28049},{\"x\":\"12/3\",\"y\":52.406834},{\"x\":\"12/4\",\"y\":45.53056},{\"x\":\"12/5\",\"y\":14.730406},{\"x\":\"12/6\",\"y\":29.511139},{\"x\":\"12/7\",\"y\":55.472755},{\"x\":\"12/8\",\"y\":23.290077},{\"x\":\"12/9\",\"y\":32.10505},{\"x\":\"12/10\",\"y\":22.734066}]}," +
                "\n{ \"data\": [{\"x\":\"12/1\",\"y\":27.60417},{\"x\":\"12/2\",\"y\":14.28049},{\"x\":\"12/3\",\"y\":42.406834},{\"x\":\"12/4\",\"y\":55.53056},{\"x\":\"12/5\",\"y\":10.730406},{\"x\":\"12/6\",\"y\":9.511139},{\"x\":\"12/7\",\"y\":35.472755},{\"x\":\"12/8\",\"y\":53.290077},{\"x\":\"12/9\",\"y\":62.10505},{\"x\":\"12/10\",\"y\":2.734066}]}" +
                "\n]"
    }

    private fun initView() {
        // Orientation is set before any child is added so the three charts stack vertically.
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(UiHelper.resolveColor(Color.WHITE))

        addLineChart()
        addBarChart()
        addPieChart()
    }
}
