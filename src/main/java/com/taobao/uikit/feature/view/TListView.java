/*
 * A ListView that hands its adapter, touch events and scroll events to the features it carries,
 * kept in a FeatureList in the order they were added. Each constructor gives the XML settings to
 * the list and then installs a private Dispatcher as the one real scroll listener. So
 * setOnScrollListener only records the caller's listener, and the Dispatcher calls that listener
 * first and then every feature that listens to scrolls. setAdapter and onTouchEvent walk the same
 * list on each call, so a feature added later takes part from the next call on.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taobao.uikit.feature.callback.AdapterDecorator;
import com.taobao.uikit.feature.callback.ScrollListener;
import com.taobao.uikit.feature.callback.TouchCallbacks;
import com.taobao.uikit.feature.features.Feature2;
import com.taobao.uikit.utils.FeatureHolder;
import com.taobao.uikit.utils.FeatureList;

/**
 * A ListView that carries features. Features that are adapter decorators wrap the adapter on
 * setAdapter (in the order they were added); touch-callback features see every touch event;
 * features that are AbsListView scroll listeners get the scroll events next to the listener set
 * with setOnScrollListener; ScrollListener features hear when a scroll starts and ends.
 */
public class TListView extends ListView implements FeatureHolder<ListView> {
    /**
     * Passing this makes each added feature hosted by this view; the list is read on every
     * adapter, touch and scroll call.
     */
    private final FeatureList<ListView> mFeatureList = new FeatureList<ListView>(this);
    /**
     * Written only by the overridden setOnScrollListener; null means the Dispatcher forwards to
     * features alone.
     */
    private AbsListView.OnScrollListener userScrollListener;
    /**
     * The state from the previous state change, compared with the new one to detect starts and
     * ends; it begins as idle.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public TListView(Context context) {
        this(context, null);
    }

    public TListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFeatureList.init(context, attrs, 0);
        // Calls super directly because the override below would only store the Dispatcher as the
        // caller's listener.
        super.setOnScrollListener(new Dispatcher());
    }

    public TListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFeatureList.init(context, attrs, defStyleAttr);
        super.setOnScrollListener(new Dispatcher());
    }

    @Override
    public void clearFeatures() {
        mFeatureList.clearFeatures();
    }

    public boolean addFeature(Feature2<? super ListView> feature) {
        return mFeatureList.addFeature(feature);
    }

    public boolean removeFeature(Class<? extends Feature2<? super ListView>> clazz) {
        return mFeatureList.removeFeature(clazz);
    }

    /** The first feature that is an instance of the class, or null. */
    public Feature2<? super ListView> findFeature(Class<?> clazz) {
        for (int i = 0; i < mFeatureList.size(); i++) {
            Feature2<? super ListView> f = mFeatureList.get(i);
            if (clazz.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter wrapped = adapter;
        // Each decorator wraps the result of the one before, so the last added ends up outermost:
        // with decorators A then C, the view gets C.wrapAdapter(A.wrapAdapter(adapter)). A null
        // adapter reaches the first decorator as null.
        for (int i = 0; i < mFeatureList.size(); i++) {
            Object f = mFeatureList.get(i);
            if (f instanceof AdapterDecorator) {
                wrapped = ((AdapterDecorator) f).wrapAdapter(wrapped);
            }
        }
        super.setAdapter(wrapped);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Not passed to super, so the Dispatcher stays installed and forwards to this listener.
        userScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int n = mFeatureList.size();
        for (int i = 0; i < n; i++) {
            Object f = mFeatureList.get(i);
            if (f instanceof TouchCallbacks) {
                ((TouchCallbacks) f).beforeOnTouchEvent(ev);
            }
        }
        boolean handled = super.onTouchEvent(ev);
        // The after callbacks run in reverse order, so the first feature to see the event before
        // the list handles it is the last to see it after, as in nested calls; they run whatever
        // super returned.
        for (int i = mFeatureList.size() - 1; i >= 0; i--) {
            Object f = mFeatureList.get(i);
            if (f instanceof TouchCallbacks) {
                ((TouchCallbacks) f).afterOnTouchEvent(ev);
            }
        }
        return handled;
    }

    private class Dispatcher implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int newState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, newState);
            }
            for (int i = 0; i < mFeatureList.size(); i++) {
                Object f = mFeatureList.get(i);
                if (f instanceof AbsListView.OnScrollListener) {
                    ((AbsListView.OnScrollListener) f).onScrollStateChanged(view, newState);
                }
                if (f instanceof ScrollListener) {
                    // Example: idle to touch-scroll calls onScrollStarted, touch-scroll to fling
                    // calls nothing, and fling to idle calls onScrollEnded; both always get zeros
                    // as arguments.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && newState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        ((ScrollListener) f).onScrollStarted(0, 0);
                    } else if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        ((ScrollListener) f).onScrollEnded(0, 0);
                    }
                }
            }
            // Updated after the loop so every feature is compared with the same previous state.
            scrollState = newState;
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, first, visible, total);
            }
            for (int i = 0; i < mFeatureList.size(); i++) {
                Object f = mFeatureList.get(i);
                if (f instanceof AbsListView.OnScrollListener) {
                    ((AbsListView.OnScrollListener) f).onScroll(view, first, visible, total);
                }
            }
        }
    }
}
