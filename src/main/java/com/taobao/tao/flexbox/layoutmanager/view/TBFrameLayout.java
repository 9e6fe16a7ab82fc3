/*
 * Lets pluggable features kept in a FeatureList hook into a FrameLayout's draw, layout and measure
 * passes. Each overridden pass walks the list in order and calls the before-hook on every feature
 * of the matching type. It then runs the FrameLayout work and calls the after-hooks in reverse
 * order, so the first feature added wraps all the others. The list is built around this view and
 * is initialised in every constructor with the same attributes and default style that the
 * superclass receives.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.uikit.feature.callback.b;
import com.taobao.uikit.feature.callback.g;
import com.taobao.uikit.feature.callback.h;
import com.taobao.uikit.feature.features.a;
import com.taobao.uikit.utils.FeatureList;

public class TBFrameLayout extends FrameLayout implements com.taobao.uikit.utils.a<FrameLayout> {
    /**
     * Created by a field initializer, which runs right after super() returns, so the list already
     * exists when each constructor body calls init on it; its index order is the order in which
     * the before-hooks run.
     */
    private FeatureList<FrameLayout> mFeatureList = new FeatureList<>(this);

    public TBFrameLayout(@NonNull Context context) {
        super(context);
        mFeatureList.init(context, null, 0);
    }

    public TBFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mFeatureList.init(context, attrs, 0);
    }

    public TBFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFeatureList.init(context, attrs, defStyleAttr);
    }

    /**
     * Add a Feature to the target view
     *
     * @param feature the feature to add
     */
    public boolean addFeature(a<? super FrameLayout> feature) {
        // A feature already in the list is not added again: the call returns false and the list is
        // unchanged, so no hook can fire twice per pass.
        if (!mFeatureList.contains(feature)) {
            return mFeatureList.addFeature(feature);
        }
        return false;
    }

    /**
     * Remove all the features
     */
    @Override
    public void clearFeatures() {
        mFeatureList.clearFeatures();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The size is read once, so the before loop and the after loop cover the same index range
        // for the whole pass.
        int len = mFeatureList.size();
        for (int i = 0; i < len; i++) {
            a feature = mFeatureList.get(i);
            if (feature instanceof b) {
                ((b) feature).beforeDispatchDraw(canvas);
            }
        }

        super.dispatchDraw(canvas);

        // Walking back down nests the hooks like a stack: with features A then B the calls run
        // A.before, B.before, the superclass draw, B.after, A.after, so whatever A sets up on the
        // canvas first is undone last.
        for (int i = len - 1; i >= 0; i--) {
            a feature = mFeatureList.get(i);
            if (feature instanceof b) {
                ((b) feature).afterDispatchDraw(canvas);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int len = mFeatureList.size();
        for (int i = 0; i < len; i++) {
            a feature = mFeatureList.get(i);
            if (feature instanceof b) {
                ((b) feature).beforeDraw(canvas);
            }
        }

        super.draw(canvas);

        for (int i = len - 1; i >= 0; i--) {
            a feature = mFeatureList.get(i);
            if (feature instanceof b) {
                ((b) feature).afterDraw(canvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int len = mFeatureList.size();
        for (int i = 0; i < len; i++) {
            a feature = mFeatureList.get(i);
            if (feature instanceof b) {
                ((b) feature).beforeOnDraw(canvas);
            }
        }

        super.onDraw(canvas);

        for (int i = len - 1; i >= 0; i--) {
            a feature = mFeatureList.get(i);
            if (feature instanceof b) {
                ((b) feature).afterOnDraw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int len = mFeatureList.size();
        for (int i = 0; i < len; i++) {
            a feature = mFeatureList.get(i);
            if (feature instanceof g) {
                ((g) feature).beforeOnLayout(changed, left, top, right, bottom);
            }
        }

        super.onLayout(changed, left, top, right, bottom);

        for (int i = len - 1; i >= 0; i--) {
            a feature = mFeatureList.get(i);
            if (feature instanceof g) {
                ((g) feature).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int len = mFeatureList.size();
        for (int i = 0; i < len; i++) {
            a feature = mFeatureList.get(i);
            // Features of type h get bK with the incoming specs before super.onMeasure, and bL
            // with the same specs after it, in reverse list order.
            if (feature instanceof h) {
                ((h) feature).bK(widthMeasureSpec, heightMeasureSpec);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = len - 1; i >= 0; i--) {
            a feature = mFeatureList.get(i);
            if (feature instanceof h) {
                ((h) feature).bL(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setMeasuredDimension(long width, long height) {
        // Narrows each long to int with a plain cast, which keeps the low 32 bits, and hands the
        // result to the int version.
        super.setMeasuredDimension((int) width, (int) height);
    }
}
