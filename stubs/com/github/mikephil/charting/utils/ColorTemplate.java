// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready colour sets; aUa is the default set for data series. */
public class ColorTemplate {
    public static final int COLOR_NONE = 0x00112233;

    public static final int[] aUa = {
            Color.rgb(61, 127, 255), Color.rgb(255, 140, 64), Color.rgb(76, 196, 120),
            Color.rgb(240, 84, 92), Color.rgb(150, 110, 230), Color.rgb(250, 200, 60)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
