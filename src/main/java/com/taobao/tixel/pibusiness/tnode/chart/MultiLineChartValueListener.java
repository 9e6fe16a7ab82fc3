/*
 * Sends each value selection on a multi-line chart to its MultiLineChartComponent as an
 * onchartvalueselected event, resolving the target node with getNodeFrom rather than nodeOf.
 */
package com.taobao.tixel.pibusiness.tnode.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Same forwarding as the other chart listeners, for MultiLineChartComponent.
 */
public final class MultiLineChartValueListener implements OnChartValueSelectedListener {
    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The payload map is raw and untyped; value is the entry's y value in String.valueOf form,
        // e.g. 3.5f becomes "3.5", and a missing entry or highlight only drops its key.
        Map map = (Map) (new HashMap());
        if (e != null) {
            map.put("value", String.valueOf(e.getY()));
        }

        if (h != null) {
            map.put("index", String.valueOf(h.ND()));
        }

        MultiLineChartComponent chartComponent = this.component;
        chartComponent.sendMessage(MultiLineChartComponent.getNodeFrom(chartComponent), "onchartvalueselected", null, map, null);
    }

    final MultiLineChartComponent component;

    MultiLineChartValueListener(MultiLineChartComponent component) {
        this.component = component;
    }
}
