// Stand-in for outside code: device capability probe, written from its callers.
package com.ali.device.display;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayMetricsReader {
    public float mDensity;
    public int widthPx;
    public int heightPx;

    public static DisplayMetricsReader create(Context context) {
        DisplayMetricsReader r = new DisplayMetricsReader();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        r.mDensity = dm.density;
        r.widthPx = dm.widthPixels;
        r.heightPx = dm.heightPixels;
        return r;
    }
}
