// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini.internal;

import android.view.View;

/** Says whether a view of a page is one whose exposure is counted. */
public interface ExposureViewHandle {
    boolean isExposureView(String pageUrl, View view);
}
