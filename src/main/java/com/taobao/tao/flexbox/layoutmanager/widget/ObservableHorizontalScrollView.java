/*
 * Reports each scroll offset change to one optional listener. When the view is detached from its
 * window, it asks its resolver to clear pending exposure events. Only the constructor that takes a
 * resolver sets one, so views built from attributes skip that cleanup.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.taobao.tao.flexbox.layoutmanager.resolver.ScrollViewResolver;

public class ObservableHorizontalScrollView extends HorizontalScrollView {
    private ScrollViewResolver scrollViewResolver;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableHorizontalScrollView(Context context, ScrollViewResolver resolver) {
        super(context);
        this.scrollViewResolver = resolver;
    }

    /**
     * Only one listener is held: setting a new one replaces the old one, and null stops the
     * reports.
     */
    private OnScrollChangedListener onScrollChangedListener = null;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollViewResolver != null) {
            scrollViewResolver.cleanPendingExposureEvent();
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (null != onScrollChangedListener) {
            // The listener is notified after the superclass has handled the change, with both the
            // new and the old offsets.
            onScrollChangedListener.onScrollChanged(this, left, top, oldLeft, oldTop);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        this.onScrollChangedListener = l;
    }

    public static interface OnScrollChangedListener {

        public void onScrollChanged(ObservableHorizontalScrollView tbObservableScrollView, int l, int t, int oldl, int oldt);
    }
}
