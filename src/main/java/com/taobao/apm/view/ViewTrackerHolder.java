/*
 * Shared tracker factory that defers to a static delegate and falls back to Monitor.NOOP when the
 * delegate is null.
 */
package com.taobao.apm.view;

import android.view.View;

public class ViewTrackerHolder implements ViewTrackerFactory {

    public static ViewTrackerHolder INSTANCE = new ViewTrackerHolder();
    private static ViewTrackerFactory delegate;

    @Override
    public Monitor createTracker(View view) {
        if (delegate == null) {
            return Monitor.NOOP;
        }

        return delegate.createTracker(view);
    }
}
