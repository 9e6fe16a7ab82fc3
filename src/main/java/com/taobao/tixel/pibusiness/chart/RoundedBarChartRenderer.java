/*
 * Renders bar-chart bars with rounded top corners by overriding how the base renderer draws bars
 * and highlights. drawDataSet can paint full-height shadows first. It then feeds the data set into
 * that set's bar buffer, converts the buffer to pixels and draws each visible bar as a path built
 * by createRoundedRectPath. drawHighlighted computes the highlight rectangle with the base
 * renderer's helpers and draws it with the same kind of path. The radius comes from setRadius and
 * is zero until set, which gives square corners.
 */
package com.taobao.tixel.pibusiness.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 自定义圆角柱形渲染器
 */
public class RoundedBarChartRenderer extends BarChartRenderer {

    /**
     * Reused for every shadow bar, so no rectangle is allocated per shadow.
     */
    private final RectF roundRect = new RectF();
    //圆角半径
    private int mRadius;

    public RoundedBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * 创建路径
     */
    private Path createRoundedRectPath(RectF r, float xRadius, float yRadius,
                                       boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // The local named left holds r.top and the one named top holds r.left. So width below is
        // right minus r.left, and height is bottom minus r.top.
        float left = r.top;
        float top = r.left;
        float right = r.right;
        float bottom = r.bottom;
        Path path = new Path();

        // Radii are clamped between zero and half the width or height. A bar 20 px wide and 8 px
        // tall with radius 6 keeps xRadius 6, but yRadius becomes 4.
        if (xRadius < 0) {
            xRadius = 0;
        }
        if (yRadius < 0) {
            yRadius = 0;
        }
        float width = right - top;
        float height = bottom - left;
        if (xRadius > width / 2) {
            xRadius = width / 2;
        }
        if (yRadius > height / 2) {
            yRadius = height / 2;
        }

        float widthMinusCorners = (width - (2 * xRadius));
        float heightMinusCorners = (height - (2 * yRadius));

        // The outline starts on the right edge, one yRadius below the top, and runs
        // counterclockwise: top-right corner, top edge, top-left corner, left side, bottom-left,
        // bottom edge, bottom-right, then back up. A corner whose flag is false is drawn as two
        // straight segments meeting square, so the path still travels the same distances and
        // closes where it began.
        path.moveTo(right, left + yRadius);
        if (topRight) {
            path.rQuadTo(0, -yRadius, -xRadius, -yRadius);//top-right corner
        } else {
            path.rLineTo(0, -yRadius);
            path.rLineTo(-xRadius, 0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (topLeft) {
            path.rQuadTo(-xRadius, 0, -xRadius, yRadius); //top-left corner
        } else {
            path.rLineTo(-xRadius, 0);
            path.rLineTo(0, yRadius);
        }
        path.rLineTo(0, heightMinusCorners);

        if (bottomLeft) {
            path.rQuadTo(0, yRadius, xRadius, yRadius);//bottom-left corner
        } else {
            path.rLineTo(0, yRadius);
            path.rLineTo(xRadius, 0);
        }

        path.rLineTo(widthMinusCorners, 0);
        if (bottomRight) {
            path.rQuadTo(xRadius, 0, xRadius, -yRadius); //bottom-right corner
        } else {
            path.rLineTo(xRadius, 0);
            path.rLineTo(0, -yRadius);
        }

        path.rLineTo(0, -heightMinusCorners);
        path.close();//Given close, last lineto can be removed.

        return path;
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        // Border and shadow paints are set up per data set before anything is drawn.
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        mShadowPaint.setColor(dataSet.getBarShadowColor());

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            // Half the bar width in x-value units, measured out from each entry's x.
            float barWidth = mChart.getBarData().getBarWidth() / 2f;
            int dataSetIndex = 0;
            float x;
            // The animation reveals bars from the left. For example, 10 entries at phaseX 0.55
            // shadow the first 6, including the partially revealed bar.
            float visibleBarCount = dataSet.getEntryCount() * phaseX;
            double barCount = Math.min(Math.ceil(visibleBarCount), dataSet.getEntryCount());
            for (int i = dataSetIndex; i < barCount; i++) {
                BarEntry e = dataSet.getEntryForIndex(i);

                x = e.getX();

                roundRect.left = x - barWidth;
                roundRect.right = x + barWidth;

                // Only left and right matter before the transform. Top and bottom are replaced by
                // the content area's edges after the bounds checks.
                trans.rectValueToPixel(roundRect);

                // Bars are ordered by x. A bar wholly left of the viewport is skipped, and the
                // first bar past its right edge ends the loop.
                if (!mViewPortHandler.isInBoundsLeft(roundRect.right))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(roundRect.left))
                    break;

                roundRect.top = mViewPortHandler.contentTop();
                roundRect.bottom = mViewPortHandler.contentBottom();

                // Shadows round all four corners, while bars round only the top two.
                c.drawRoundRect(roundRect, mRadius, mRadius, mShadowPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        // The buffer holds four floats per bar (left, top, right, bottom), scaled by the animation
        // phases. pointValuesToPixel turns them into screen pixels.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // j advances one bar at a time, and j / 4 is that bar's position, used to pick its color
        // when the set has several colors.
        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1],
                    buffer.buffer[j + 2], buffer.buffer[j + 3]);

            // The flags round only the top-left and top-right corners.
            c.drawPath(createRoundedRectPath(rect, mRadius, mRadius, true, true, false, false), mRenderPaint);

            if (drawBorder) {
                // The border uses the same rectangle and the same path, drawn with the border
                // paint after the fill.
                RectF rectBorder = new RectF(buffer.buffer[j], buffer.buffer[j + 1],
                        buffer.buffer[j + 2], buffer.buffer[j + 3]);

                c.drawPath(createRoundedRectPath(rectBorder, mRadius, mRadius, true, true, false, false), mBarBorderPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        BarData barData = mChart.getBarData();

        for (Highlight high : indices) {

            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            // The entry matching the highlight's x and y. Entries outside the animated visible
            // range are skipped by isInBoundsX.
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            Transformer trans = mChart.getTransformer(set.getAxisDependency());

            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());

            // A stacked highlight spans either the whole stack or just the selected segment. With
            // full-bar highlighting on, it runs from the positive sum down to the negative sum;
            // otherwise it covers only the segment's range. A plain bar spans from its y to zero.
            final boolean isStack = high.getStackIndex() >= 0 && e.isStacked();

            final float y1;
            final float y2;

            if (isStack) {

                if (mChart.isHighlightFullBarEnabled()) {

                    y1 = e.getPositiveSum();
                    y2 = -e.getNegativeSum();

                } else {

                    y1 = e.getRanges()[high.getStackIndex()].from;
                    y2 = e.getRanges()[high.getStackIndex()].to;
                }

            } else {
                y1 = e.getY();
                y2 = 0.f;
            }

            // prepareBarHighlight fills mBarRect in pixels, and setHighlightDrawPos records where
            // a marker attaches. The rectangle is then copied before the path is built.
            prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 2f, trans);

            setHighlightDrawPos(high, mBarRect);
            RectF rect = new RectF(mBarRect.left, mBarRect.top, mBarRect.right, mBarRect.bottom);
            c.drawPath(createRoundedRectPath(rect, mRadius, mRadius, true, true, false, false), mHighlightPaint);
        }
    }

    /**
     * Applies to bars, shadows and highlights from the next draw onward.
     */
    public void setRadius(int radius) {
        this.mRadius = radius;
    }

}
