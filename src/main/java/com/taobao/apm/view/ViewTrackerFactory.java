/*
 * Builds a Monitor for a single view, without a page flag.
 */
package com.taobao.apm.view;

import android.view.View;

public interface ViewTrackerFactory {
    Monitor createTracker(View view);
}
