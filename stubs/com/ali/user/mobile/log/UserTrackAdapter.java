// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.log;

import android.util.Log;

import java.util.Map;

/** Usage events of the sign-in pages; written to the log. */
public final class UserTrackAdapter {
    private UserTrackAdapter() {
    }

    public static void sendUT(String event) {
        Log.d("UserTrack", event);
    }

    public static void sendUT(String page, String event) {
        Log.d("UserTrack", page + " " + event);
    }

    public static void sendUT(String page, String event, Map<String, String> props) {
        Log.d("UserTrack", page + " " + event + " " + props);
    }

    public static void sendUT(String page, String event, String arg1, Map<String, String> props) {
        Log.d("UserTrack", page + " " + event + " " + arg1 + " " + props);
    }

    public static void sendControlUT(String page, String control) {
        Log.d("UserTrack", page + " click " + control);
    }
}
