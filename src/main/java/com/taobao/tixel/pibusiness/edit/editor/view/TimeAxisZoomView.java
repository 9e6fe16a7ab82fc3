/*
 * Draws a time ruler with one segment per whole second of durationUs, spread over the measured
 * width minus one handle width. buildLabelList picks, for each segment, an mm:ss label plus
 * optional frame labels ending in f. Wider segments get denser frame ticks, and narrow segments
 * get a time label only on every 2nd, 3rd, 5th, 10th or 20th segment. onDraw spaces each row's
 * labels evenly within its segment and puts a dot midway between consecutive labels. Labels are
 * rebuilt after every measure, and through a posted call when a new duration is set.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeAxisZoomView extends View {
    private int textWidth;
    private int textHeight;
    private int halfTextWidth;
    private int segmentWidth;
    /**
     * Frame-label rows that split a segment, together with its time label, into 2, 3, 6, 10 or 15
     * cells; the f suffix tells onDraw to place them by cell.
     */
    private List<String> labelsStep15 = Arrays.asList("15f");
    private List<String> labelsStep10 = Arrays.asList("10f", "20f");
    private List<String> labelsStep5 = Arrays.asList("5f", "10f", "15f", "20f", "25f");
    private List<String> labelsStep3 = Arrays.asList("3f", "6f", "9f", "12f", "15f", "18f", "21f", "24f", "27f");

    private List<String> labelsStep2 = Arrays.asList("2f", "4f", "6f", "8f", "10f", "12f", "14f", "16f", "18f", "20f", "22f", "24f", "26f", "28f");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * UTC is set in initData, so milliseconds read as elapsed minutes and seconds with no local
     * offset.
     */
    private DateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private long durationUs = 0;
    private List<List<String>> labelRows = new ArrayList<>();
    private int lastLabelX = -1;

    public TimeAxisZoomView(Context context) {
        super(context);
        initData();
    }

    private void buildLabelList() {
        // Only whole seconds count: 2,500,000 us gives 2 segments, and anything under one second
        // leaves the previous labels as they are.
        int segmentCount = (int) (durationUs / 1000000);
        if (segmentCount <= 0) {
            return;
        }

        lastLabelX = -1;
        // For example, width 1018 with handleWidth 18 and 4 segments gives 250 pixels per segment.
        segmentWidth = (getMeasuredWidth() - EditorDimens.handleWidth) / segmentCount;
        labelRows.clear();
        for (int i = 0; i < segmentCount; i++) {
            List<String> labels = new ArrayList<>();
            if (segmentCount > 1) {
                // Thresholds run from widest to narrowest, so the first one the segment width
                // exceeds sets the label density.
                if (segmentWidth > UiStyles.dimen600dp) {
                    // Dividing by segmentCount gives each label its segment's start time.
                    // Example: 5,000,000 us over 5 segments gives 1000 ms ("00:01") for i=1 and
                    // 4000 ms ("00:04") for i=4.
                    labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    labels.addAll(labelsStep2);
                } else if (segmentWidth > UiStyles.dimen450dp) {
                    labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    labels.addAll(labelsStep3);
                } else if (segmentWidth > UiStyles.dp300) {
                    labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    labels.addAll(labelsStep5);
                } else if (segmentWidth > UiStyles.dimen200dp) {
                    labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    labels.addAll(labelsStep10);
                } else if (segmentWidth > UiStyles.dimen100dp) {
                    labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    labels.addAll(labelsStep15);
                } else if (segmentWidth > UiStyles.dp60) {
                    labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                } else if (segmentWidth > UiStyles.dimen50dp) {
                    // Between these bounds only even segments get a time label; odd segments keep
                    // an empty row, which onDraw skips.
                    if (i % 2 == 0) {
                        labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    }
                } else if (segmentWidth > UiStyles.dp20) {
                    if (i % 3 == 0) {
                        labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    }
                } else if (segmentWidth > UiStyles.dimen10dp) {
                    if (i % 5 == 0) {
                        labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    }
                } else if (segmentWidth > UiStyles.dp5) {
                    if (i % 10 == 0) {
                        labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    }
                } else {
                    if (i % 20 == 0) {
                        labels.add(timeFormat.format(new Date(i * durationUs / segmentCount / 1000)));
                    }
                }
            } else {
                // With a single segment the only label is 00:00.
                labels.add("00:00");
            }

            labelRows.add(labels);
        }
    }

    private void rebuildLabelsDeferred() {
        rebuildLabels();
    }

    private void initData() {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        paint.setTextSize(UiStyles.dimen10dp);
        paint.setAlpha(50);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        // Measures a five-character time string once, so drawing can shift frame labels by a fixed
        // fraction of its width and centre text by its height.
        paint.getTextBounds("88:88", 0, 5, rect);
        textWidth = rect.width();
        textHeight = rect.height();
        halfTextWidth = textWidth / 2;
    }

    public void rebuildLabels() {
        buildLabelList();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on each draw so the first label drawn gets no leading dot.
        lastLabelX = -1;

        for (int i = 0; i < labelRows.size(); i++) {
            List<String> labels = labelRows.get(i);
            for (int j = 0; j < labels.size(); j++) {
                String text = labels.get(j);

                // Each label gets an equal share of its segment; for example, a 250-pixel segment
                // holding a time label and 5 frame labels gives 41-pixel cells.
                int cellWidth = segmentWidth / labels.size();

                // Places the baseline so the measured text height is centred vertically.
                int textDrawY = (getMeasuredHeight() + textHeight) / 2;
                int textDrawX;

                // The paint is centre-aligned, so frame labels centre a quarter text width left of
                // their cell's start, and time labels centre on the segment start. Both are offset
                // by handleWidth to line up with the track after the left handle.
                if (text.endsWith("f")) {
                    textDrawX = i * segmentWidth + j * cellWidth - halfTextWidth / 2 + EditorDimens.handleWidth;
                } else {
                    textDrawX = i * segmentWidth + EditorDimens.handleWidth;
                }

                canvas.drawText(text, textDrawX, textDrawY, paint);

                // dot halfway between this label and the previous one
                if (lastLabelX != -1) {
                    canvas.drawCircle(lastLabelX + (textDrawX - lastLabelX) / 2,
                            textDrawY - UiStyles.dimen3dp,
                            4,
                            paint);
                }


                lastLabelX = textDrawX;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Labels depend on the measured width, so they are rebuilt after every measure.
        rebuildLabels();
    }

    public void setDurationUs(long durationUs) {
        // Non-positive or unchanged durations are ignored. The rebuild is posted to the view's
        // message queue, so it runs after this call returns.
        if (durationUs > 0 && this.durationUs != durationUs) {
            this.durationUs = durationUs;
            post(this::rebuildLabelsDeferred);
        }
    }
}
