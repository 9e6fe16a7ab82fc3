/*
 * Loads the four MNN libraries in its static initialiser, in order, the first time the class is
 * used. Any Throwable skips the rest, is logged and stored. initialize only reports that one-time
 * result and never retries.
 */
package com.alibaba.marvel;

import android.util.Log;

/**
 * load libs in need
 *
 */
public class MnnLoader {
    private static final String TAG = "MnnLoader";

    private static boolean isLibsLoaded = false;
    private static Throwable error = null;

    static {
        try {
            System.loadLibrary("MNN");
            System.loadLibrary("MNN_CL");
            System.loadLibrary("MNN_Express");
            System.loadLibrary("mnnkitcore");
            isLibsLoaded = true;
        } catch (Throwable t) {
            Log.e(TAG, "load .so error:" + t.getMessage());
            error = t;
            isLibsLoaded = false;
        }
    }

    private MnnLoader() {

    }

    public static boolean initialize() {
        return isLibsLoaded;
    }
}
