/*
 * Clips a host view's own drawing to a rounded rectangle. The constructor hook creates the paints
 * and paths. afterOnLayout rebuilds the clip path from the laid-out size, or from the component
 * node's measured size when a component was given, and beforeOnDraw clips the canvas to that path.
 * Radii come from a per-corner array or from a single x/y pair. setRadii requests a layout so the
 * path is rebuilt, while the x/y and stroke setters only invalidate, so their values reach the
 * path at the next layout.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.uikit.feature.features.a;

public class RoundRectClipFeature extends a<View> implements com.taobao.uikit.feature.a.b, com.taobao.uikit.feature.a.g {
    /**
     * Default corner radius used for both axes.
     */
    private static float sDefaultRadius = 6.0f;
    private float mRadiusX;
    private float mRadiusY;
    private boolean mStrokeEnable;
    private Paint mStrokePaint;
    private Path mStrokePath;
    private Path mPath;
    private Paint mPaint;
    private RectF mRectF;
    private float mStrokeWidth;
    /**
     * Per-corner radii; when non-null they override mRadiusX and mRadiusY.
     */
    private float[] mRadii;
    /**
     * When set, its node's measured width and height size the clip instead of the host's.
     */
    private Component component;

    public RoundRectClipFeature() {
        mStrokeEnable = false;
        mRadiusX = mRadiusY = sDefaultRadius;
        mStrokeWidth = 0;
    }

    public RoundRectClipFeature(Component component){
        this();
        this.component = component;
    }

    private void invalidateHost() {
        if (mHost != null) {
            mHost.invalidate();
        }
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDraw(Canvas canvas) {

    }

    @Override
    public void afterOnDraw(Canvas canvas) {

    }

    @Override
    public void afterOnLayout(boolean changed, int l, int t, int r, int b){
        // Relies on constructor(...) having already created mRectF and the paths.
        if(component!=null)
            mRectF.set(0, 0, component.getNode().getMeasureResult().width, component.getNode().getMeasureResult().height);
        else
            mRectF.set(0, 0, mHost.getMeasuredWidth(), mHost.getMeasuredHeight());
        mPath.reset();
        mStrokePath.reset();
        // Each inset is half the stroke width, so the stroke path sits at the middle of the stroke
        // band and the clip path just inside it; for a 100x50 view with stroke 4, the stroke rect
        // is 2,2,98,48 and the clip rect is 4,4,96,46.
        RectF rectF = new RectF(mRectF);
        rectF.inset(mStrokeWidth / 2, mStrokeWidth / 2);
        if (mRadii != null) {
            mStrokePath.addRoundRect(rectF, mRadii, Path.Direction.CW);
        } else {
            // The radii shrink by the same inset so the curves stay concentric with the outer
            // edge: radius 6 with stroke 4 gives 4 for the stroke path and 2 for the clip path.
            mStrokePath.addRoundRect(rectF, mRadiusX - mStrokeWidth / 2, mRadiusY - mStrokeWidth / 2, Path.Direction.CW);
        }
        rectF.inset(mStrokeWidth / 2, mStrokeWidth / 2);
        if (mRadii != null) {
            mPath.addRoundRect(rectF, mRadii, Path.Direction.CW);
        } else {
            mPath.addRoundRect(rectF, mRadiusX - mStrokeWidth, mRadiusY - mStrokeWidth, Path.Direction.CW);
        }
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void beforeDraw(Canvas canvas) {

    }

    @Override
    public void beforeOnDraw(Canvas canvas){
        // An empty path, as before the first layout, leaves drawing unclipped.
        if (mPath != null && !mPath.isEmpty()) {
            canvas.clipPath(mPath);
        }
    }

    @Override
    public void beforeOnLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public void constructor(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // Paints and paths are created in this hook rather than in the Java constructors.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        // CLEAR mode erases whatever this paint is drawn over.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        // Transparent with width 0 until setStrokeColor and setStrokeWidth change them.
        mStrokePaint.setColor(0x0);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(0);
        mPath = new Path();
        mStrokePath = new Path();
        mRectF = new RectF();
    }

    public void setFillType(Path.FillType fillType) {
        invalidateHost();
    }

    @Override
    public void setHost(final View host) {
        super.setHost(host);
        // Requests a layout so afterOnLayout builds the path for the new host.
        host.requestLayout();
    }

    public void setRadii(final float[] radii) {
        mRadii = radii;
        if (mHost != null) {
            // The relayout rebuilds the path with the new radii.
            mHost.requestLayout();
        }
        invalidateHost();
    }

    public void setRadiusX(final float radiusX) {
        mRadiusX = radiusX;
        invalidateHost();
    }

    public void setRadiusY(final float radiusY) {
        mRadiusY = radiusY;
        invalidateHost();
    }

    public void setStrokeColor(final int color) {
        mStrokePaint.setColor(color);
        invalidateHost();
    }

    public void setStrokeEnable(final boolean strokeEnable) {
        mStrokeEnable = strokeEnable;
        invalidateHost();
    }

    public void setStrokeWidth(final float strokeWidth) {
        mStrokePaint.setStrokeWidth(strokeWidth);
        // Also changes the insets of both paths at the next layout.
        mStrokeWidth = strokeWidth;
        invalidateHost();
    }
}
