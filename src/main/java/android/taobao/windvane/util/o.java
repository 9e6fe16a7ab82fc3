/*
 * Reports the screen width and height in pixels from the system resources' display metrics, so
 * callers need no Context.
 */
package android.taobao.windvane.util;

import android.content.res.Resources;

/** Screen size. */
public class o {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
