package com.alibaba.aliweex.bundle;

import android.app.Activity;

/** What a weex page's helpers need to know about the page's host. */
public interface WeexPageContext {
    /** Whether views of the page are tracked for exposure analytics. */
    boolean isExposureTrackingEnabled();

    Activity getActivity();
}
