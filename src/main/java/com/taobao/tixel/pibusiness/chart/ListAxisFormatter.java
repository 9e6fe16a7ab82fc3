/*
 * Turns an axis value into a label: it truncates the value to an index into a list of pairs and
 * returns that pair's first element, or an empty string when the index reaches the list size.
 */
package com.taobao.tixel.pibusiness.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

import kotlin.Pair;

final class ListAxisFormatter implements IAxisValueFormatter {
    final List labels;

    ListAxisFormatter(List list) {
        this.labels = list;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        return index < this.labels.size() ? (String) ((Pair) this.labels.get(index)).getFirst() : "";
    }
}
