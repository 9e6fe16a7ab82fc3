package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.widget.ScrollView;

import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical scroll view that tells its listeners of every scroll position change, and of the
 * scroll state: scrolling (1) while positions change, idle (0) once they stop for a moment.
 */
public class ObservableScrollView extends ScrollView {
    /** How long positions must stay still before the scroll counts as stopped. */
    private static final long IDLE_DELAY = 100;

    final List<ScrollChangeListener> scrollListeners = new ArrayList<ScrollChangeListener>();
    /** 0 idle, 1 scrolling. */
    int scrollState = 0;
    /** When the position last changed, or -1 while idle. */
    long lastScrollUpdateTime = -1;
    private final Runnable idleTask = new ObservableScrollIdleTask(this);

    public ObservableScrollView(Context context) {
        super(context);
    }

    public void addScrollChangedListener(ScrollChangeListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeScrollChangedListener(ScrollChangeListener listener) {
        scrollListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollState != 1) {
            scrollState = 1;
            for (ScrollChangeListener listener : new ArrayList<ScrollChangeListener>(scrollListeners)) {
                listener.onScrollStateChanged(1);
            }
        }
        lastScrollUpdateTime = System.currentTimeMillis();
        removeCallbacks(idleTask);
        postDelayed(idleTask, IDLE_DELAY);
        for (ScrollChangeListener listener : new ArrayList<ScrollChangeListener>(scrollListeners)) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }
}
