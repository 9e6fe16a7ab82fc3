/*
 * Loads the race2 native library once, when the class is initialized, and records whether the load
 * worked and, on failure, the error; initialize only reports that result.
 */
package com.taobao.android.librace2;

import android.util.Log;

public class RaceLoader {
    public static boolean sLibraryLoaded = false;
    public static Throwable sThrowable = null;

    static {
        try {
            java.lang.System.loadLibrary("race2");
            sLibraryLoaded = true;
        } catch (Throwable e) {
            Log.e("RaceLoader", "Load Race library error ", e);
            sThrowable = e;
            sLibraryLoaded = false;
        }
    }

    public static boolean initialize(){
        return sLibraryLoaded;
    }
}
