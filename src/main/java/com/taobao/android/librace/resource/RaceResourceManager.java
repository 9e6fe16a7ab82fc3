/*
 * Each public method first checks that the native libraries are loaded through
 * RaceLoader.initialize, and only then calls its native method. If loading fails, it logs and
 * returns, and neither the listener nor the callback is invoked.
 */
package com.taobao.android.librace.resource;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.taobao.android.librace.RaceLoader;

public class RaceResourceManager {
    @Keep
    public interface RaceDownLoaderListener {
        @Keep
        void onRaceDownLoaderFinish(boolean isSuccess, String jsonData);
    }

    @Keep
    public interface RaceDownLoaderListenerWithErrorCode {
        @Keep
        void onRaceDownLoaderFinish(String raceFilePath, int code, String jsonData);
    }

    // download resource
    public static void downloadBuiltIn(final Context context, final RaceDownLoaderListener listener) {

        if (!RaceLoader.initialize()) {
            Log.e("RaceResourceManager", "nSetAndroidCachePath LibraryLoaded failed!");
            return;
        }

        nDownLoadBuildInResource(context.getApplicationContext(), listener);

    }

    private static native void nDownLoadBuildInResource(final Context context, final RaceDownLoaderListener listener);

    /**
     * Called by the download and unzip callbacks with the native callback pointer and a result
     * string, which is empty on success.
     */
    public static void runCallback(long func, String ret) {
        if (!RaceLoader.initialize()) {
            Log.e("RaceResourceManager", "nRunCallBackFunc LibraryLoaded failed!");
            return;
        }

        nRunCallBackFunc(func, ret);
    }

    private static native void nRunCallBackFunc(long func, String ret);

}
