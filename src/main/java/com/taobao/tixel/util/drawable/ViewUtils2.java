package com.taobao.tixel.util.drawable;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers: larger touch areas, tap debouncing, ids and detaching.
 */
public class ViewUtils2 {

    /** Taps closer together than this are treated as repeats. */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * Grows the view's touch area by size pixels on every side, through a TouchDelegate set on
     * its parent once the view has been laid out.
     */
    public static void expandViewTouchDelegate(View view, int size) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        Runnable expander = new TouchAreaExpander(view, size, size, size, size);
        if (parent instanceof View) {
            ((View) parent).post(expander);
        } else {
            view.post(expander);
        }
    }

    /**
     * True when the last accepted tap was less than MIN_CLICK_INTERVAL ago; rejected taps do not
     * move the window.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Gives the view a generated id when it has none. */
    public static int ensureViewId(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view.getId();
    }

    /** Takes the view out of its parent, if it has one. */
    public static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void safeDetach(View view) {
        removeView(view);
    }
}
