/*
 * Builds a StaticLayout for the task's text, off the caller's thread if submitted to an executor.
 * It reads size, colour, bold, width, line limit and extra line spacing from the style map. Text
 * that runs past the line limit ends in an ellipsis.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

/**
 * Lays a text out ahead in the style given: "size", "color", "bold", "width", "maxLines" and
 * "lineSpacingAdd".
 */
class TextMeasureTask implements Callable<StaticLayout> {
    final TextPreMeasure owner;
    final JSONObject style;
    final String text;

    TextMeasureTask(TextPreMeasure owner, JSONObject style, String text) {
        this.owner = owner;
        this.style = style;
        this.text = text;
    }

    @Override
    public StaticLayout call() {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // fastjson's getFloatValue and getIntValue give 0 for a missing key, so a style without
        // "color" paints with 0, fully transparent.
        paint.setTextSize(style.getFloatValue("size"));
        paint.setColor(style.getIntValue("color"));
        if (style.getBooleanValue("bold")) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Keeps the width at least 1 pixel, so a missing or zero width still builds a layout, only
        // a very narrow one.
        int width = Math.max(1, (int) style.getFloatValue("width"));
        // A maxLines of 0 or less, including a missing key, means no limit; the END ellipsis only
        // shows once the text needs more lines than the limit.
        int maxLines = style.getIntValue("maxLines");
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(style.getFloatValue("lineSpacingAdd"), 1f)
                .setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
    }
}
