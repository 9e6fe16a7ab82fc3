// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws lines (straight, stepped or smoothed), the fill below them, circles, icons and values. */
public class LineChartRenderer extends DataRenderer {

    /** What the renderer reads from its chart. */
    public interface Provider {
        LineData getLineData();

        Transformer getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency axis);
    }

    private final Provider mChart;
    private final Path mPath = new Path();
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(Provider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    private int visibleCount(LineDataSet set) {
        return (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() < 1) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            int count = Math.min(visibleCount(set), set.getEntryCount());
            float phaseY = mAnimator.getPhaseY();
            float[] pts = new float[count * 2];
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                pts[i * 2] = e.getX();
                pts[i * 2 + 1] = e.getY() * phaseY;
            }
            trans.pointValuesToPixel(pts);
            mPath.reset();
            for (int i = 0; i < count; i++) {
                float x = pts[i * 2];
                float y = pts[i * 2 + 1];
                if (i == 0) {
                    mPath.moveTo(x, y);
                    continue;
                }
                float px = pts[i * 2 - 2];
                float py = pts[i * 2 - 1];
                switch (set.getMode()) {
                    case STEPPED:
                        mPath.lineTo(x, py);
                        mPath.lineTo(x, y);
                        break;
                    // Both bezier modes draw the same curve here, with both control points at the
                    // horizontal midpoint. The library's CUBIC_BEZIER instead shapes the curve
                    // from neighbouring points and the set's cubic intensity.
                    case HORIZONTAL_BEZIER:
                    case CUBIC_BEZIER:
                        float mid = (px + x) / 2f;
                        mPath.cubicTo(mid, py, mid, y, x, y);
                        break;
                    default:
                        mPath.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled() && count > 1) {
                Path fill = new Path(mPath);
                // The fill runs down to the bottom of the content area. The library closes it at
                // the position its fill formatter returns.
                fill.lineTo(pts[count * 2 - 2], mViewPortHandler.contentBottom());
                fill.lineTo(pts[0], mViewPortHandler.contentBottom());
                fill.close();
                int save = c.save();
                c.clipPath(fill);
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                            (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                    drawable.draw(c);
                } else {
                    int color = set.getFillColor();
                    c.drawColor((set.getFillAlpha() << 24) | (color & 0xffffff));
                }
                c.restoreToCount(save);
            }
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setPathEffect(set.getDashPathEffect());
            c.drawPath(mPath, mRenderPaint);
            mRenderPaint.setPathEffect(null);
            // Circles are solid discs in each entry's colour, and the hole radius is never used
            // here. This is unlike the library, which punches a hole in each circle by default.
            if (set.getCircleRadius() > 0f) {
                for (int i = 0; i < count; i++) {
                    mCirclePaint.setColor(set.getColor(i));
                    c.drawCircle(pts[i * 2], pts[i * 2 + 1], set.getCircleRadius(), mCirclePaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            int count = Math.min(visibleCount(set), set.getEntryCount());
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setColor(set.getValueTextColor());
            IValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = trans.xToPixel(e.getX());
                float y = trans.yToPixel(e.getY() * mAnimator.getPhaseY());
                if (set.isDrawValuesEnabled()) {
                    String text = formatter != null ? formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler)
                            : String.valueOf(e.getY());
                    // Text sits a fixed 5 dp above the point. The library offsets it by 1.75 times
                    // the circle radius, halved when circles are off.
                    c.drawText(text == null ? "" : text, x, y - Utils.convertDpToPixel(5f), mValuePaint);
                }
                Drawable icon = e.getIcon();
                if (icon != null && set.isDrawIconsEnabled()) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) Utils.convertDpToPixel(10f);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : w;
                    icon.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w / 2, (int) y + h / 2);
                    icon.draw(c);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        if (data == null || indices == null) {
            return;
        }
        for (Highlight high : indices) {
            LineDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float x = trans.xToPixel(e.getX());
            float y = trans.yToPixel(e.getY() * mAnimator.getPhaseY());
            high.setDraw(x, y);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
            mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
            }
            mHighlightPaint.setPathEffect(null);
        }
    }
}
