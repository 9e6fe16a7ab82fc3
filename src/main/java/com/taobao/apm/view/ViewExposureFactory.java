/*
 * Builds a Monitor for a view, flagged as a page or not.
 */
package com.taobao.apm.view;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewExposureFactory {
    @NonNull
    Monitor createTracker(@NonNull View view, boolean isPage);
}
