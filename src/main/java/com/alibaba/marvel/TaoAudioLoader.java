/*
 * Loads four audio libraries in its static initialiser, in order, on the first use of the class.
 * Any Throwable skips the remaining loads, is logged and stored. initialize returns only that
 * one-time result and never attempts the loading again.
 */
package com.alibaba.marvel;

import android.util.Log;

/**
 * load libs in need
 *
 */
public class TaoAudioLoader {
    private static final String TAG = "TaoAudioLoader";

    private static boolean isLibsLoaded = false;
    private static Throwable error = null;

    static {
        try {
            System.loadLibrary("neonui_shared");
            System.loadLibrary("soundmod");
            System.loadLibrary("taoaudio");
            System.loadLibrary("Alidenoise");
            isLibsLoaded = true;
        } catch (Throwable t) {
            Log.e(TAG, "load .so error:" + t.getMessage());
            error = t;
            isLibsLoaded = false;
        }
    }

    private TaoAudioLoader() {

    }

    public static boolean initialize() {
        return isLibsLoaded;
    }
}
