// Stand-in for outside code: device capability probe, written from its callers.
package com.ali.device.profile;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A display profile of this device: label is the resolution, score rates the short side
 * (1440 px and up 9, 1080 px 8, 720 px 6, smaller 3).
 */
public class DeviceProfileReader {
    public String label = "0";
    public int score = -1;

    public void load(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        label = dm.widthPixels + "x" + dm.heightPixels;
        if (shortSide >= 1440) score = 9;
        else if (shortSide >= 1080) score = 8;
        else if (shortSide >= 720) score = 6;
        else if (shortSide > 0) score = 3;
    }
}
