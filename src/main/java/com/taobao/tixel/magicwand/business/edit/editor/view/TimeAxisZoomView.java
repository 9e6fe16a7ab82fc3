/*
 * Draws a time ruler with one cell per whole second of duration, each cell tickSpacing pixels wide
 * after a handle-width offset. buildTicks fills one label list per cell, choosing by cell width. A
 * wide cell gets an mm:ss label plus "f" sub-labels, a medium cell a bare mm:ss label, and
 * narrower cells label only every 2nd, 3rd, 5th, 10th or 20th cell. onDraw places the labels and
 * draws a dot midway between each consecutive pair. The lists are rebuilt on every measure, and
 * again by a posted task whenever a new positive duration arrives.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeAxisZoomView extends View {
    private int halfTextWidth;
    private int textWidth;
    private int textHeight;
    private int tickSpacing;
    private List<String> labels15 = Arrays.asList("15f");
    private List<String> labels10 = Arrays.asList("10f", "20f");
    private List<String> labels5 = Arrays.asList("5f", "10f", "15f", "20f", "25f");
    private List<String> labels3 = Arrays.asList("3f", "6f", "9f", "12f", "15f", "18f", "21f", "24f", "27f");
    private List<String> labels2 = Arrays.asList("2f", "4f", "6f", "8f", "10f", "12f", "14f", "16f", "18f", "20f", "22f", "24f", "26f", "28f");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Formatted in UTC (set in initData) so an elapsed time maps straight to minutes and seconds;
     * "mm" wraps every hour, so 3,700 s shows "01:40".
     */
    private DateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private long durationUs = 0;
    private List<List<String>> ticks = new ArrayList<>();
    /**
     * x of the previously drawn label, or -1 before the first label of a pass.
     */
    private int lastTickX = -1;

    public TimeAxisZoomView(Context context) {
        super(context);
        initData();
    }

    private void buildTicks() {
        // Whole seconds, truncated: 10.9 s gives 10 cells. Below one second the method returns and
        // the previous cells stay.
        int seconds = (int) (durationUs / 1000 / 1000);
        if (seconds <= 0) {
            return;
        }
        lastTickX = -1;
        // A measured width of 1018 with handleWidth 18 and 10 seconds gives 100 px per cell.
        tickSpacing = (getMeasuredWidth() - ViewDimens.handleWidth) / seconds;
        ticks.clear();
        for (int i = 0; i < seconds; i++) {
            List<String> list = new ArrayList<>();
            if (seconds > 1) {
                // Tiers run from the widest cell to the narrowest, and the first threshold
                // exceeded wins.
                if (tickSpacing > ThemeConstants.dimen600Dp) {
                    // Each label shows its cell's start time: for 10 s, cell 9 shows
                    // 9 * 10,000,000 / 10 / 1000 = 9,000 ms, "00:09".
                    list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    list.addAll(labels2);
                } else if (tickSpacing > ThemeConstants.dimen450Dp) {
                    list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    list.addAll(labels3);
                } else if (tickSpacing > ThemeConstants.dp300) {
                    list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    list.addAll(labels5);
                } else if (tickSpacing > ThemeConstants.dimen200Dp) {
                    list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    list.addAll(labels10);
                } else if (tickSpacing > ThemeConstants.dimen100Dp) {
                    list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    list.addAll(labels15);
                } else if (tickSpacing > ThemeConstants.dp60) {
                    list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                } else if (tickSpacing > ThemeConstants.dimen50Dp) {
                    // From this tier down only multiples are labelled; here cells 0, 2, 4 and so
                    // on get a label and the rest get an empty list.
                    if (i % 2 == 0) {
                        list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    }
                } else if (tickSpacing > ThemeConstants.dp20) {
                    if (i % 3 == 0) {
                        list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    }
                } else if (tickSpacing > ThemeConstants.dimen10Dp) {
                    if (i % 5 == 0) {
                        list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    }
                } else if (tickSpacing > ThemeConstants.dp5) {
                    if (i % 10 == 0) {
                        list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    }
                } else {
                    if (i % 20 == 0) {
                        list.add(timeFormat.format(new Date(i * durationUs / seconds / 1000)));
                    }
                }
            } else {
                // Exactly one second gives a single "00:00" cell.
                list.add("00:00");
            }
            ticks.add(list);
        }
    }

    private void refreshDeferred() {
        updateTicks();
    }

    private void initData() {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ThemeConstants.dimen10Dp);
        paint.setAlpha(50);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        String s = "88";
        // Measures the sample once: its height centres the baseline and a quarter of its width
        // shifts the sub-labels.
        paint.getTextBounds(s + ":" + s, 0, 5, bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();
        halfTextWidth = textWidth / 2;
    }

    public void updateTicks() {
        buildTicks();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset per pass but not per cell, so dots also join the last label of one cell to the
        // next label in a later cell.
        lastTickX = -1;
        for (int i = 0; i < ticks.size(); i++) {
            List<String> ticks = this.ticks.get(i);
            for (int j = 0; j < ticks.size(); j++) {
                String tick = ticks.get(j);
                // range divides the cell among all entries, the time label included. With labels5
                // (6 entries) in a 600 px cell, "5f" sits 100 px after the cell start, less a
                // quarter of the sample width.
                int range = tickSpacing / ticks.size();
                int y = (getMeasuredHeight() + textHeight) / 2;
                int x;
                if (tick.endsWith("f")) {
                    x = i * tickSpacing + range * j - halfTextWidth / 2 + ViewDimens.handleWidth;
                } else {
                    // Centre-aligned text puts the time label on the cell's left edge plus the
                    // handle width.
                    x = i * tickSpacing + ViewDimens.handleWidth;
                }
                canvas.drawText(tick, x, y, paint);
                if (lastTickX != -1) {
                    canvas.drawCircle(lastTickX + (x - lastTickX) / 2, y - ThemeConstants.dimen3Dp, 4f, paint);
                }
                lastTickX = x;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateTicks();
    }

    public void setDurationUs(long durationUs) {
        // Ignores non-positive or unchanged durations, and the rebuild is posted rather than run
        // inline.
        if (durationUs > 0 && this.durationUs != durationUs) {
            this.durationUs = durationUs;
            post(this::refreshDeferred);
        }
    }
}
