// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini.internal;

import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** Exposure tracking helpers shared with page frameworks. */
public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private final Map<Activity, ExposureViewHandle> handles = new WeakHashMap<>();
    private final Map<View, Boolean> weexTagged = new WeakHashMap<>();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void setExposureViewHandler(Activity activity, ExposureViewHandle handle) {
        if (activity != null) {
            handles.put(activity, handle);
        }
    }

    public ExposureViewHandle getExposureViewHandler(Activity activity) {
        return activity == null ? null : handles.get(activity);
    }

    public void setExposureTagForWeex(View view) {
        if (view != null) {
            weexTagged.put(view, Boolean.TRUE);
        }
    }
}
