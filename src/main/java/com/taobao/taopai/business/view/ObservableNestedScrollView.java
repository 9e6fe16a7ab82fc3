/*
 * Forwards a NestedScrollView's scroll offsets to one listener and derives a simple scroll state
 * from touches and flings. A touch down reports 1. A touch up or cancel reports 0, unless a fling
 * has started; then 0 waits until the fling's non-touch nested scroll stops. The flinging flag
 * links the touch handler with the nested-scroll hooks.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that tells a listener how it scrolls: each move, and when the user starts
 * (1) and stops (0) scrolling it.
 */
public class ObservableNestedScrollView extends NestedScrollView {

    public interface OnScrollListener {
        void onScroll(NestedScrollView view, int l, int t, int oldl, int oldt);

        /** @param newState 1 while the finger moves it, 0 once it rests */
        void onScrollStateChanged(NestedScrollView view, int newState);
    }

    private OnScrollListener listener;

    /**
     * True from the start of a non-touch (fling) nested scroll until it stops; it decides which
     * path reports the resting state.
     */
    private boolean flinging;

    public ObservableNestedScrollView(Context context) {
        super(context);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            flinging = true;
        }
        return super.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        super.stopNestedScroll(type);
        // Only a fling this view has marked reports 0, so a stop with no matching start sends no
        // extra event.
        if (type == ViewCompat.TYPE_NON_TOUCH && flinging) {
            flinging = false;
            if (listener != null) {
                listener.onScrollStateChanged(this, 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The super call runs first because lifting the finger may start the fling and set
        // flinging, which the check below reads.
        boolean handled = super.onTouchEvent(ev);
        if (listener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onScrollStateChanged(this, 1);
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
                listener.onScrollStateChanged(this, 0);
            }
        }
        return handled;
    }
}
