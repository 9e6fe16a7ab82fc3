package android.taobao.windvane.util;

import android.content.res.Resources;

/** Screen unit conversion. */
public class e {

    /** Device pixels for a length in dp, rounded. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
