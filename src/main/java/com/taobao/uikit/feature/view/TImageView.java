/*
 * An ImageView that carries a list of features and lets them take part in its framework hooks:
 * drawing, layout, measuring, touch, focus and scrolling. The feature list is built with this view
 * as its host and is initialised from the constructors with the view's attributes. Features are
 * added, removed and looked up by class through that list. Each hook checks every feature in the
 * list for the callback interface that hook serves and calls only those features, so a feature
 * that implements several interfaces is called from several hooks. The list is the only state the
 * hooks share.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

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
 * Every overridden hook brackets the ImageView call: matching features get a "before" call in list
 * order, then super runs, then an "after" call in reverse order. With features A then B the order
 * is A.before, B.before, super, B.after, A.after, so the first feature wraps the rest.
 */
public class TImageView extends ImageView implements FeatureHolder<ImageView> {

    /**
     * Java runs this initializer only after ImageView's constructor returns, so the list already
     * exists when init() is called in the constructor bodies below.
     */
    private FeatureList<ImageView> mFeatureList = new FeatureList<ImageView>(this);

    /**
     * Delegates with null attributes, so the feature list is initialised through the two-argument
     * constructor with null attrs and a style of 0.
     */
    public TImageView(Context context) {
        this(context, null);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The style argument is fixed at 0 here. The three-argument constructor passes its own
        // defStyleAttr on instead, so there the features get the same style the ImageView was
        // built with.
        mFeatureList.init(context, attrs, 0);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after ImageView's own setup with the same three arguments, so features are
        // initialised with exactly what the view received.
        mFeatureList.init(context, attrs, defStyleAttr);
    }

    @Override
    public void clearFeatures() {
        // The list does the work. Features cleared here no longer get any of the hook calls below,
        // because every hook walks that same list.
        mFeatureList.clearFeatures();
    }

    /** Adds a feature to this view; false when it was already there. */
    public boolean addFeature(Feature2<? super ImageView> feature) {
        return mFeatureList.addFeature(feature);
    }

    public boolean removeFeature(Class<? extends Feature2<? super ImageView>> clazz) {
        // Removal is by class rather than by instance, and the result is whatever the list reports
        // for it.
        return mFeatureList.removeFeature(clazz);
    }

    /** The feature of the given class this view carries, or null. */
    public Feature2<? super ImageView> findFeature(Class<? extends Feature2<? super ImageView>> clazz) {
        return mFeatureList.findFeature(clazz);
    }

    @Override
    public void computeScroll() {
        // The count is read once, and the after-loop walks down from that same count, so the
        // before and after passes cover the same indices. With an empty list only the ImageView
        // call runs.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof PagerCallbacks) {
                ((PagerCallbacks)feature).onDragStart();
            }
        }

        super.computeScroll();

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof PagerCallbacks) {
                ((PagerCallbacks)feature).onDragEnd();
            }
        }
    }

    /**
     * View.draw calls onDraw before dispatchDraw. Within one frame, a draw-callback feature
     * therefore hears afterOnDraw before it hears beforeDispatchDraw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof DrawCallbacks) {
                ((DrawCallbacks)feature).beforeDispatchDraw(canvas);
            }
        }

        super.dispatchDraw(canvas);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof DrawCallbacks) {
                ((DrawCallbacks)feature).afterDispatchDraw(canvas);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event's action is not inspected here, so onTouchDown and onTouchUp are called for
        // every event dispatched to this view, including moves and cancels, and not only for
        // presses and releases.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof TouchCallbacks) {
                ((TouchCallbacks)feature).onTouchDown(event);
            }
        }

        boolean consumed = super.dispatchTouchEvent(event);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof TouchCallbacks) {
                ((TouchCallbacks)feature).onTouchUp(event);
            }
        }

        return consumed;
    }

    @Override
    public void draw(Canvas canvas) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof DrawCallbacks) {
                ((DrawCallbacks)feature).beforeDraw(canvas);
            }
        }

        // View.draw calls onDraw from inside. A draw-callback feature therefore hears beforeDraw,
        // then beforeOnDraw and afterOnDraw from the nested hook, then afterDraw, all within one
        // frame.
        super.draw(canvas);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof DrawCallbacks) {
                ((DrawCallbacks)feature).afterDraw(canvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof DrawCallbacks) {
                ((DrawCallbacks)feature).beforeOnDraw(canvas);
            }
        }

        super.onDraw(canvas);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof DrawCallbacks) {
                ((DrawCallbacks)feature).afterOnDraw(canvas);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof FocusCallbacks) {
                ((FocusCallbacks)feature).onFocusGained(gainFocus, direction, previouslyFocusedRect);
            }
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof FocusCallbacks) {
                ((FocusCallbacks)feature).onFocusLost(gainFocus, direction, previouslyFocusedRect);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout flag and bounds reach the features unchanged, both before and after
        // ImageView's own onLayout has run.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof LayoutCallbacks) {
                ((LayoutCallbacks)feature).beforeOnLayout(changed, l, t, r, b);
            }
        }

        super.onLayout(changed, l, t, r, b);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof LayoutCallbacks) {
                ((LayoutCallbacks)feature).afterOnLayout(changed, l, t, r, b);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof ScrollListener) {
                ((ScrollListener)feature).onScrollStarted(widthMeasureSpec, heightMeasureSpec);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof ScrollListener) {
                ((ScrollListener)feature).onScrollEnded(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Features see the event before ImageView handles it. For example, a tap is looked at here
        // before ImageView's click handling in super gets it.
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof TouchCallbacks) {
                ((TouchCallbacks)feature).beforeOnTouchEvent(event);
            }
        }

        // As in dispatchTouchEvent, the return value is exactly what ImageView reports.
        boolean consumed = super.onTouchEvent(event);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof TouchCallbacks) {
                ((TouchCallbacks)feature).afterOnTouchEvent(event);
            }
        }

        return consumed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        int size = mFeatureList.size();
        for (int i = 0; i < size; i++) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof FocusCallbacks) {
                ((FocusCallbacks)feature).onWindowFocusChanged(hasWindowFocus);
            }
        }

        super.onWindowFocusChanged(hasWindowFocus);

        for (int i = size - 1; i >= 0; i--) {
            Feature2 feature = mFeatureList.get(i);
            if (feature instanceof FocusCallbacks) {
                ((FocusCallbacks)feature).onSelectionChanged(hasWindowFocus);
            }
        }
    }

    // Lets features set the measured size from outside; values are narrowed to int.
    public void setMeasuredDimension(long measuredWidth, long measuredHeight) {
        // The cast keeps only the low 32 bits, so a width of 4294967396, which is 2^32 plus 100,
        // is recorded as 100. Because this overload takes longs, it stands beside View's protected
        // int version rather than overriding it, and unlike that version it is public.
        super.setMeasuredDimension((int)measuredWidth, (int)measuredHeight);
    }
}
