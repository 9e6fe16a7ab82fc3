/*
 * Opens the chart test screen under Robolectric and inspects the charts it builds. The first child
 * of the content view is a QpChartView that holds a multi-line chart, a bar chart and a pie chart
 * at child indexes 0, 1 and 2. One test counts the sample data in each chart. Another replaces the
 * line data and asks the marker to render a point. A third checks the percentage label of a
 * standalone single-line chart.
 */
package com.taobao.tixel.pibusiness.testentry;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.taobao.tixel.pibusiness.chart.QPLineChart;
import com.taobao.tixel.pibusiness.chart.QPMulLineChart;
import com.taobao.tixel.pibusiness.chart.QpBarChart;
import com.taobao.tixel.pibusiness.chart.QpPieChart;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chart test screen shows the sample series: two ten-point lines, nine bars and nine slices. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QinpaiChartActivityTest {
    @Test
    public void chartScreenShowsSampleSeries() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QinpaiChartActivity.class);
        QinpaiChartActivity activity = Robolectric.buildActivity(QinpaiChartActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cast relies on the screen's content view having a QpChartView as its first child.
        QpChartView chartView = (QpChartView) content.getChildAt(0);

        QPMulLineChart lineChart = (QPMulLineChart) chartView.getChildAt(0);
        LineData lines = lineChart.getData();
        assertEquals(2, lines.getDataSetCount());
        assertEquals(10, lines.getDataSetByIndex(0).getEntryCount());
        // The line chart shows percentages: 57.60417 becomes 5760.417.
        assertEquals(5760.417f, lines.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);

        QpBarChart barChart = (QpBarChart) chartView.getChildAt(1);
        assertEquals(9, barChart.getData().getEntryCount());
        QpPieChart pieChart = (QpPieChart) chartView.getChildAt(2);
        // The bar and pie charts are both counted through getData().getEntryCount(), nine entries
        // each.
        assertEquals(9, pieChart.getData().getEntryCount());
    }

    @Test
    public void lineMarkerShowsAPointAfterTheLinesAreSetAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QinpaiChartActivity.class);
        QinpaiChartActivity activity = Robolectric.buildActivity(QinpaiChartActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        QPMulLineChart lineChart = (QPMulLineChart) ((QpChartView) content.getChildAt(0)).getChildAt(0);

        // Two lines of three points each, labelled "12/1" to "12/3", all with the value 0.5.
        List<List<Pair<String, Float>>> lines = new ArrayList<>();
        for (int line = 0; line < 2; line++) {
            List<Pair<String, Float>> points = new ArrayList<>();
            for (int day = 1; day <= 3; day++) {
                points.add(new Pair<>("12/" + day, 0.5f));
            }
            lines.add(points);
        }
        lineChart.setLineDataList(lines);

        assertEquals(2, lineChart.getData().getDataSetCount());
        Entry entry = lineChart.getData().getDataSetByIndex(0).getEntryForIndex(1);
        // No assertion follows: the test passes if refreshContent does not throw for an entry
        // taken from the replaced data. Highlight dataset index 0 matches the set the entry came
        // from.
        lineChart.getMarker().refreshContent(entry, new Highlight(entry.getX(), entry.getY(), 0));
    }

    @Test
    public void singleLinePointLabelShowsTheFractionAsAPercentage() {
        // The chart takes the activity only as its context and is never added to a layout.
        QPLineChart chart = new QPLineChart(Robolectric.buildActivity(QinpaiChartActivity.class).setup().get());
        chart.setFormatType("percentage");
        // One decimal place, so 0.25 in percentage format is 0.25 × 100 = 25, shown as "25.0"
        // followed by "%".
        chart.setFloatNum(1);
        List<Pair<String, Float>> points = new ArrayList<>();
        for (int day = 1; day <= 3; day++) {
            points.add(new Pair<>("12/" + day, 0.25f));
        }
        chart.setDatas(points);

        Entry point = chart.getLineDataSet().getEntryForIndex(0);
        // The set's formatter is called directly with the entry's y value, dataset index 0 and a
        // null last argument.
        assertEquals("25.0%", chart.getLineDataSet().getValueFormatter().getFormattedValue(point.getY(), point, 0, null));
    }
}
