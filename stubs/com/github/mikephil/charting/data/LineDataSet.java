// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * A line series: how the line is drawn (mode, width, dashes), the fill below it, the circles at
 * the entries and the highlight lines. Short-named setters are the forms some callers use.
 */
public class LineDataSet extends DataSet<Entry> {

    public enum Mode {
        LINEAR,
        STEPPED,
        CUBIC_BEZIER,
        HORIZONTAL_BEZIER
    }

    private Mode mMode = Mode.LINEAR;
    private float mLineWidth = Utils.convertDpToPixel(2.5f);
    private DashPathEffect mLineDashEffect;
    private Drawable mFillDrawable;
    private Integer mFillColor;
    private int mFillAlpha = 85;
    private boolean mDrawFilled;
    private float mCircleRadius = Utils.convertDpToPixel(4f);
    private float mCircleHoleRadius = Utils.convertDpToPixel(2f);
    private boolean mDrawVerticalHighlight = true;
    private boolean mDrawHorizontalHighlight = true;
    private float mHighlightLineWidth = Utils.convertDpToPixel(0.5f);
    private DashPathEffect mHighlightDashEffect;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /** Width in dp. */
    public void setLineWidth(float widthDp) {
        mLineWidth = Utils.convertDpToPixel(Math.max(0.2f, Math.min(10f, widthDp)));
    }

    public DashPathEffect getDashPathEffect() {
        return mLineDashEffect;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mLineDashEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void disableDashedLine() {
        mLineDashEffect = null;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    /** The fill colour; the line colour until one is set. */
    public int getFillColor() {
        // Until a fill colour is set, this returns the line colour. The library instead starts
        // from its own fixed default fill colour, not the line colour.
        return mFillColor != null ? mFillColor : getColor();
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    /** Radius in dp; 0 draws no circles. */
    public void setCircleRadius(float radiusDp) {
        // Any radius is accepted here, and 0 makes the renderer skip circles. The library keeps
        // the old radius and logs an error for values under 1.
        mCircleRadius = Utils.convertDpToPixel(radiusDp);
    }

    public float getCircleHoleRadius() {
        return mCircleHoleRadius;
    }

    public void setCircleHoleRadius(float radiusDp) {
        // There is no lower limit here, whereas the library ignores and logs a hole radius under
        // 0.5.
        mCircleHoleRadius = Utils.convertDpToPixel(radiusDp);
    }

    public boolean isVerticalHighlightIndicatorEnabled() {
        return mDrawVerticalHighlight;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        mDrawVerticalHighlight = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlight;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    public void setHighlightLineWidth(float widthDp) {
        mHighlightLineWidth = Utils.convertDpToPixel(widthDp);
    }

    public DashPathEffect getDashPathEffectHighlight() {
        return mHighlightDashEffect;
    }

    public void setDashPathEffectHighlight(DashPathEffect effect) {
        mHighlightDashEffect = effect;
    }

    // Short-named forms.

    /** setHighLightColor. */
    public void dk(int color) {
        setHighLightColor(color);
    }

    /** setDrawValues. */
    public void cE(boolean enabled) {
        setDrawValues(enabled);
    }

    /** setDrawVerticalHighlightIndicator. */
    public void cA(boolean enabled) {
        setDrawVerticalHighlightIndicator(enabled);
    }

    /** setDrawHorizontalHighlightIndicator. */
    public void cB(boolean enabled) {
        setDrawHorizontalHighlightIndicator(enabled);
    }

    /** disableDashedLine. */
    public void MX() {
        disableDashedLine();
    }

    /** setCircleRadius. */
    public void I(float radiusDp) {
        setCircleRadius(radiusDp);
    }

    /** setDrawFilled. */
    public void cC(boolean filled) {
        setDrawFilled(filled);
    }

    /** setValueTextSize. */
    public void E(float sizeDp) {
        setValueTextSize(sizeDp);
    }

    /** setFillAlpha. */
    public void dl(int alpha) {
        setFillAlpha(alpha);
    }

    /** setDrawIcons. */
    public void cD(boolean enabled) {
        setDrawIcons(enabled);
    }

    /** setHighlightLineWidth. */
    public void G(float widthDp) {
        setHighlightLineWidth(widthDp);
    }

    /** setDashPathEffectHighlight. */
    public void a(DashPathEffect effect) {
        setDashPathEffectHighlight(effect);
    }

    /** setCircleHoleRadius. */
    public void F(float radiusDp) {
        setCircleHoleRadius(radiusDp);
    }

    /** getFillColor. */
    public int MA() {
        return getFillColor();
    }

    /** setHighlightEnabled. */
    public void cy(boolean enabled) {
        setHighlightEnabled(enabled);
    }
}
