/*
 * Puts the mosaic and graffiti features on the GPU image view and passes drawing and touches
 * through them in the order they were registered, mosaic first. In dispatchDraw, the plain picture
 * is drawn stretched to the view, then each CanvasCallback's beforeDispatchDraw runs, then the
 * children are drawn, then each afterDispatchDraw runs. In onTouchEvent, NONE mode hands the event
 * to the superclass. In any other mode, every TouchEventCallback feature gets the event, first in
 * its before hook and then in its after hook, and the event is consumed. setImage must be called
 * for the plain picture to appear.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * The image editor's picture view: the GPU image view with the graffiti and mosaic features on
 * top. The mode says which feature takes the touches; in NONE the view lets them pass. The
 * picture is also drawn plainly under the renderer's output.
 */
public class FeatureGPUImageView extends GpuImageView {

    /**
     * NONE is the starting mode and the value used in place of null.
     */
    public enum Mode {
        NONE, GRAFFITI, MOSAIC
    }

    private Mode mMode = Mode.NONE;
    /**
     * The order of this list is the order of every draw and touch callback.
     */
    private final List<AbsFeature<FeatureGPUImageView>> mFeatures = new ArrayList<>();
    private GraffitiFeature mGraffitiFeature;
    private MosaicFeature mMosaicFeature;
    private Bitmap mPicture;
    private final Rect mPictureRect = new Rect();

    public FeatureGPUImageView(Context context) {
        this(context, null, 0);
    }

    public FeatureGPUImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureGPUImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layouts skip their own drawing by default; clearing the flag lets this view draw.
        setWillNotDraw(false);
        // The mosaic feature is registered before the graffiti feature, so its hooks run first.
        mMosaicFeature = new MosaicFeature();
        addFeature(mMosaicFeature, context, attrs, defStyleAttr);
        mGraffitiFeature = new GraffitiFeature();
        addFeature(mGraffitiFeature, context, attrs, defStyleAttr);
    }

    private void addFeature(AbsFeature<FeatureGPUImageView> feature, Context context, AttributeSet attrs, int defStyle) {
        // The host is set before the feature's constructor step runs.
        feature.setHost(this);
        feature.constructor(context, attrs, defStyle);
        mFeatures.add(feature);
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        // Null is mapped to NONE, so onTouchEvent never compares against null.
        mMode = mode == null ? Mode.NONE : mode;
    }

    public GraffitiFeature getGraffitiFeature() {
        return mGraffitiFeature;
    }

    public MosaicFeature getMosaicFeature() {
        return mMosaicFeature;
    }

    @Override
    public void setImage(Bitmap originCanvasBitmap) {
        // The bitmap is kept so that dispatchDraw can draw it plainly, and invalidate asks for
        // that redraw.
        mPicture = originCanvasBitmap;
        super.setImage(originCanvasBitmap);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A recycled bitmap is skipped, because drawing one throws. The rect is reused on every
        // draw, and the picture is stretched to the view's full size.
        if (mPicture != null && !mPicture.isRecycled()) {
            mPictureRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mPicture, null, mPictureRect, null);
        }
        // The before hooks draw under the children and the after hooks draw over them.
        for (AbsFeature<FeatureGPUImageView> feature : mFeatures) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).beforeDispatchDraw(canvas);
            }
        }
        super.dispatchDraw(canvas);
        for (AbsFeature<FeatureGPUImageView> feature : mFeatures) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).afterDispatchDraw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no feature active, panning and other superclass handling work as usual.
        if (mMode == Mode.NONE) {
            return super.onTouchEvent(event);
        }
        // For each event, all the before hooks run before any of the after hooks.
        for (AbsFeature<FeatureGPUImageView> feature : mFeatures) {
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).beforeOnTouchEvent(event);
            }
        }
        for (AbsFeature<FeatureGPUImageView> feature : mFeatures) {
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).afterOnTouchEvent(event);
            }
        }
        // The event is consumed even if no feature acted on it, so the rest of the gesture still
        // comes to this view.
        return true;
    }
}
