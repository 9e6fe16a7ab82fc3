/*
 * Rounds the raw angle from OrientationEventListener to the nearest multiple of 90 degrees. The
 * custom listener is called only when that rounded value differs from the last value reported.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tells how the device is held, in steps of 90 degrees (0, 90, 180, 270), when that changes.
 */
public class TPScreenOrientationListenerImpl extends OrientationEventListener {

    public interface OrientationCustomListener {
        void onOrientationChanged(int orientation);
    }

    private final OrientationCustomListener listener;
    /**
     * Starts at -1, which no rounded angle can equal, so the first known reading is always
     * reported.
     */
    private int lastOrientation = -1;

    public TPScreenOrientationListenerImpl(Context context, OrientationCustomListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Unknown readings, such as when the device lies flat, are skipped and leave the last
        // orientation unchanged.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Adding 45 before the integer division rounds to the nearest quarter turn: 44 gives 0, 45
        // gives 90, and 316 gives 361/90*90 = 360, which wraps to 0.
        int orientation = ((degrees + 45) / 90 * 90) % 360;
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            // The last orientation is recorded even when there is no listener.
            if (listener != null) {
                listener.onOrientationChanged(orientation);
            }
        }
    }
}
