/*
 * Singleton view-exposure factory that forwards tracker creation to a delegate. When no delegate
 * is set, it returns the shared no-op Monitor, so callers get a usable Monitor even without a
 * delegate.
 */
package com.taobao.apm.view;

import android.view.View;

import androidx.annotation.NonNull;

public class ExposureTrackerHolder implements ViewExposureFactory {

    private static final ExposureTrackerHolder INSTANCE = new ExposureTrackerHolder();

    public static ExposureTrackerHolder getInstance() {
        return INSTANCE;
    }

    private ViewExposureFactory delegate;

    @NonNull
    @Override
    public Monitor createTracker(View view, boolean isPage) {
        if (delegate == null) {
            return Monitor.NOOP;
        }

        return delegate.createTracker(view, isPage);
    }

}
