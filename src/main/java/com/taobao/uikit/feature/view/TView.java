/*
 * A View whose behaviour is extended by features kept in a FeatureList that is built with this
 * view as its owner. Each overridden draw, touch, focus, layout, measure and scroll callback
 * brackets the View's own work in the same way. First it calls a before-hook on every feature that
 * implements the matching callback interface, walking from the first feature to the last. Then it
 * runs the View implementation, and finally it calls the after-hook walking from the last feature
 * back to the first, so the first feature wraps all the others like the outermost of nested
 * brackets. Features that lack the interface for a given callback are skipped, and one feature may
 * implement several interfaces.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.uikit.feature.callback.DrawCallbacks;
import com.taobao.uikit.feature.callback.FocusCallbacks;
import com.taobao.uikit.feature.callback.LayoutCallbacks;
import com.taobao.uikit.feature.callback.PagerCallbacks;
import com.taobao.uikit.feature.callback.ScrollListener;
import com.taobao.uikit.feature.callback.TouchCallbacks;
import com.taobao.uikit.feature.features.Feature2;
import com.taobao.uikit.utils.FeatureHolder;
import com.taobao.uikit.utils.FeatureList;

/**
 * TView 是一个继承自View的可扩展控件，具有View几乎所有功能。通过为TView添加Feature，来扩展它的功能。
 */
public class TView extends View implements FeatureHolder<View> {
    /**
     * Field initialisers run after super(...) returns, so the list exists before any constructor
     * body below runs.
     */
    private FeatureList<View> mFeatureList = new FeatureList<>(this);

    /**
     * This constructor never calls mFeatureList.init, so no attributes reach the feature list; the
     * two-argument form delegates to the three-argument one, which does.
     */
    public TView(Context context) {
        super(context);
    }

    public TView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Hands the XML attributes and default style to the feature list after the View itself has
        // been set up.
        mFeatureList.init(context, attrs, defStyle);
    }

    @Override
    public void clearFeatures() {
        mFeatureList.clearFeatures();
    }

    @Override
    public void computeScroll() {
        // Trace with features A and B that both implement PagerCallbacks: A.onDragStart,
        // B.onDragStart, View.computeScroll, B.onDragEnd, A.onDragEnd. The size is read once and
        // reused for both passes, so the list must keep that size until the method returns.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof PagerCallbacks) {
                PagerCallbacks feature = ((PagerCallbacks)oldFeature);
                feature.onDragStart();
            }
        }

        super.computeScroll();

        // Walking backwards makes the after-hooks unwind in the opposite order to the
        // before-hooks.
        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof PagerCallbacks) {
                PagerCallbacks feature = ((PagerCallbacks)oldFeature);
                feature.onDragEnd();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof DrawCallbacks) {
                DrawCallbacks feature = ((DrawCallbacks)oldFeature);
                feature.beforeDispatchDraw(canvas);
            }
        }

        super.dispatchDraw(canvas);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof DrawCallbacks) {
                DrawCallbacks feature = ((DrawCallbacks)oldFeature);
                feature.afterDispatchDraw(canvas);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof TouchCallbacks) {
                TouchCallbacks feature = ((TouchCallbacks)oldFeature);
                feature.onTouchDown(ev);
            }
        }

        // The result of super is kept and returned unchanged; the onTouchUp hooks run once it is
        // known but cannot alter it.
        boolean ret = super.dispatchTouchEvent(ev);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof TouchCallbacks) {
                TouchCallbacks feature = ((TouchCallbacks)oldFeature);
                feature.onTouchUp(ev);
            }
        }

        return ret;
    }

    @Override
    public void draw(Canvas canvas) {
        // View.draw itself calls onDraw and then dispatchDraw, so a feature's hooks run as
        // beforeDraw, beforeOnDraw, afterOnDraw, beforeDispatchDraw, afterDispatchDraw, afterDraw.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof DrawCallbacks) {
                DrawCallbacks feature = ((DrawCallbacks)oldFeature);
                feature.beforeDraw(canvas);
            }
        }

        super.draw(canvas);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof DrawCallbacks) {
                DrawCallbacks feature = ((DrawCallbacks)oldFeature);
                feature.afterDraw(canvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof DrawCallbacks) {
                DrawCallbacks feature = ((DrawCallbacks)oldFeature);
                feature.beforeOnDraw(canvas);
            }
        }

        super.onDraw(canvas);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof DrawCallbacks) {
                DrawCallbacks feature = ((DrawCallbacks)oldFeature);
                feature.afterOnDraw(canvas);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Both passes run on every focus change, whether focused is true or false, and both
        // receive the same arguments.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof FocusCallbacks) {
                FocusCallbacks feature = ((FocusCallbacks)oldFeature);
                feature.onFocusGained(focused, direction, previouslyFocusedRect);
            }
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof FocusCallbacks) {
                FocusCallbacks feature = ((FocusCallbacks)oldFeature);
                feature.onFocusLost(focused, direction, previouslyFocusedRect);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof LayoutCallbacks) {
                LayoutCallbacks feature = ((LayoutCallbacks)oldFeature);
                feature.beforeOnLayout(changed, left, top, right, bottom);
            }
        }

        super.onLayout(changed, left, top, right, bottom);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof LayoutCallbacks) {
                LayoutCallbacks feature = ((LayoutCallbacks)oldFeature);
                feature.afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The after-hooks run once super.onMeasure has stored the measured size, so
        // getMeasuredWidth and getMeasuredHeight are valid there but not in the before-hooks.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof ScrollListener) {
                ScrollListener feature = ((ScrollListener)oldFeature);
                feature.onScrollStarted(widthMeasureSpec, heightMeasureSpec);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof ScrollListener)
            {
                ScrollListener feature = ((ScrollListener)oldFeature);
                feature.onScrollEnded(widthMeasureSpec, heightMeasureSpec);
            }
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof TouchCallbacks) {
                TouchCallbacks feature = ((TouchCallbacks)oldFeature);
                feature.beforeOnTouchEvent(ev);
            }
        }

        // Same bracketing and return handling as dispatchTouchEvent, applied to this view's own
        // touch handling.
        boolean ret = super.onTouchEvent(ev);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof TouchCallbacks) {
                TouchCallbacks feature = ((TouchCallbacks)oldFeature);
                feature.afterOnTouchEvent(ev);
            }
        }

        return ret;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The same pattern, with only the window-focus flag passed to both passes.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof FocusCallbacks) {
                FocusCallbacks feature = ((FocusCallbacks)oldFeature);
                feature.onWindowFocusChanged(hasWindowFocus);
            }
        }

        super.onWindowFocusChanged(hasWindowFocus);

        for (int i = size - 1; i >= 0; i--) {
            Feature2<View> oldFeature = mFeatureList.get(i);
            if (oldFeature instanceof FocusCallbacks) {
                FocusCallbacks feature = ((FocusCallbacks)oldFeature);
                feature.onSelectionChanged(hasWindowFocus);
            }
        }
    }

    /**
     * Public long overload of the framework's protected final int version; each value is narrowed
     * to int, keeping its low 32 bits, so 100L stays 100 and 4294967396L (2^32 + 100) also becomes
     * 100.
     */
    public void setMeasuredDimension(long measuredWidth, long measuredHeight) {
    	super.setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }
}
