// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the slices of a pie, its hole and the picked slice. */
public class PieChartRenderer extends DataRenderer {
    private final PieChart mChart;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only the slice at onlyIndex is painted when it is zero or more, but every earlier sweep is
     * still added, so a picked slice keeps its place in the pie.
     */
    private void drawSlices(Canvas c, int onlyIndex, float grow) {
        PieData data = mChart.getData();
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        if (sum <= 0f) {
            return;
        }
        RectF circle = mChart.getCircleBox();
        RectF box = new RectF(circle.left - grow, circle.top - grow, circle.right + grow, circle.bottom + grow);
        float angle = mChart.getRotationAngle();
        float phase = mAnimator.getPhaseY();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / sum * 360f * phase;
            if (onlyIndex < 0 || onlyIndex == i) {
                mRenderPaint.setColor(set.getColor(i));
                c.drawArc(box, angle, sweep, true, mRenderPaint);
            }
            angle += sweep;
        }
    }

    @Override
    public void drawData(Canvas c) {
        drawSlices(c, -1, 0f);
        if (mChart.isDrawHoleEnabled()) {
            RectF box = mChart.getCircleBox();
            float radius = box.width() / 2f;
            mTransparentCirclePaint.setColor(mChart.getHoleColor());
            mTransparentCirclePaint.setAlpha(105);
            c.drawCircle(box.centerX(), box.centerY(), radius * mChart.getTransparentCircleRadius() / 100f, mTransparentCirclePaint);
            mHolePaint.setColor(mChart.getHoleColor());
            c.drawCircle(box.centerX(), box.centerY(), radius * mChart.getHoleRadius() / 100f, mHolePaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (indices == null) {
            return;
        }
        for (Highlight h : indices) {
            // The picked slice grows by a fixed 3% of the circle box width on each side, unlike
            // the library, which uses the data set's selection shift.
            drawSlices(c, (int) h.getX(), mChart.getCircleBox().width() * 0.03f);
        }
    }
}
