/*
 * Shows a two-line chart marker. The title line comes from the entry's data, or a candle entry's
 * low. The value line comes from its y, or a candle entry's high. Each line is passed through its
 * style's format string. Text sizes and colors are applied once in the constructor, while formats
 * are read at every refresh. So styles given later through setLineInfoStyle only change the
 * formatting.
 */
package com.taobao.tixel.pibusiness.chart;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Arrays;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.adapter.UiHelper;

public class QPSingleLineMarkerView extends MarkerView {
    private TextView xInfoTv;
    private TextView yInfoTv;

    private LineInfoStyle titleStyle = new LineInfoStyle(15, "#999999", "%s");
    private LineInfoStyle valueStyle = new LineInfoStyle(15, "#333333", "数据：%.1f");

    public QPSingleLineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        xInfoTv = findViewById(AppResources.id.qp_singe_x_info_tv);
        yInfoTv = findViewById(AppResources.id.qp_singe_y_info_tv);
        applyStyles();
    }

    private void applyStyles() {
        xInfoTv.setTextSize(titleStyle.getTextSize());
        // Only colors written as strings starting with # are parsed. Anything else keeps the
        // TextView's default color.
        if (titleStyle.getTextColor() != null && titleStyle.getTextColor().startsWith("#")) {
            xInfoTv.setTextColor(UiHelper.INSTANCE.adaptForegroundColor(Color.parseColor(titleStyle.getTextColor())));
        }

        yInfoTv.setTextSize(valueStyle.getTextSize());
        if (valueStyle.getTextColor() != null && valueStyle.getTextColor().startsWith("#")) {
            yInfoTv.setTextColor(UiHelper.INSTANCE.adaptForegroundColor(Color.parseColor(valueStyle.getTextColor())));
        }
    }

    /**
     * If formatting throws, for example a %d format given a String, the raw argument text is
     * returned so drawing still succeeds. With several arguments, their array form is returned.
     */
    private String formatSafely(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return args.length == 1 ? String.valueOf(args[0]) : Arrays.toString(args);
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        boolean isCandle = (e instanceof CandleEntry);

        // A plain entry's data object becomes text through concatenation, so null data shows as
        // the word null.
        String x = isCandle ? ((CandleEntry) e).getLow() + "" : e.getData() + "";
        float value = isCandle ? ((CandleEntry) e).getHigh() : e.getY();

        if (titleStyle.getTextFormat() != null) {
            x = formatSafely(titleStyle.getTextFormat(), x);
        }
        xInfoTv.setText(x);

        String y;
        if (valueStyle.getTextFormat() != null) {
            // A format ending in d gets the value cast to long, so 12.9 with %d prints 12. Other
            // formats get the float, and the default one-decimal format turns 3.14159 into 3.1
            // after its prefix.
            if (valueStyle.getTextFormat().endsWith("d")) {
                y = formatSafely(valueStyle.getTextFormat(), (long)value);
            } else {
                y = formatSafely(valueStyle.getTextFormat(), value);
            }
        } else {
            y = value + "";
        }
        yInfoTv.setText(y);

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, centering it above
        // the highlighted point.
        MPPointF offset = new MPPointF(-(getWidth() / 2), -getHeight());
        return offset;
    }

    public void setLineInfoStyle(LineInfoStyle titleStyle, LineInfoStyle valueStyle) {
        if (titleStyle != null) {
            this.titleStyle = titleStyle;
        }

        if (valueStyle != null) {
            this.valueStyle = valueStyle;
        }
    }
}
