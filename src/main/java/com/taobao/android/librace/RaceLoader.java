/*
 * Loads four local native libraries, then the "race" library through RemoteSo.loader(), and
 * reports how the remote load went through UserTrack.UTEventReport with event id 2101. Callers use
 * initialize, which returns true at once after a success and otherwise runs the whole load again.
 * A failed load leaves loaded false, so the next call retries; a thrown error is also kept in
 * loadError.
 */
package com.taobao.android.librace;

import android.util.Log;

import java.util.HashMap;

public class RaceLoader {


    public static Throwable loadError = null;

    private static boolean loaded = false;

    private synchronized static boolean loadRaceLibrary() {
        try {
            System.loadLibrary("pixelai");
            System.loadLibrary("freetype");
            System.loadLibrary("AliCVKit");
            System.loadLibrary("tbffmpeg");

            // The clock starts after the four local libraries, so timeCost covers only the remote
            // load.
            long startLoad = System.currentTimeMillis();
            com.taobao.android.remoteso.api.loader.LoadResult loadResult = com.taobao.android.remoteso.RemoteSo.loader()
                    .load("race");

            HashMap<String, String> args = new HashMap<>();
            args.put("bizType", "TAOBAO");
            args.put("timestamp", String.valueOf(startLoad));

            // for so load exception
            if (!loadResult.isSuccess()) {
                Log.e("race", loadResult.toString());
                // Event "2" marks failure and event "1" marks success, both under the same event
                // name.
                args.put("event", "2");
                args.put("timeCost", "0");
                args.put("exceptionMsg", loadResult.toString());
                UserTrack.UTEventReport(2101, "RACE_Exception_LibraryLoad", args);
                return false;
            }

            Log.i("race", "load race so success:" + (System.currentTimeMillis() - startLoad) + " ms");
            args.put("event", "1");
            args.put("timeCost", String.valueOf(System.currentTimeMillis() - startLoad));
            UserTrack.UTEventReport(2101, "RACE_Exception_LibraryLoad", args);
            loaded = true;
        } catch (Throwable throwable) {
            Log.e("RaceLoader", "Load Race library error ", throwable);
            loadError = throwable;
            loaded = false;
        }
        return loaded;
    }

    public static boolean initialize() {
        if (loaded) {
            return true;
        }

        return loadRaceLibrary();
    }

}
