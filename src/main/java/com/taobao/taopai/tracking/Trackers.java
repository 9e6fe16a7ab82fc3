/*
 * Static shortcuts that forward each call to one shared Tracker, created once when the class
 * initializes. Tracker catches anything thrown by its overridable send handlers, so a failing
 * reporting backend does not surface here. The format and Callable overloads also log the built
 * message before sending it.
 */
package com.taobao.taopai.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

public class Trackers {
    public static final Tracker TRACKER = TrackerFactory.newTracker();

    public static final void sendError(int type, @NonNull Throwable t) {
        TRACKER.sendError(type, t);
    }

    public static void sendEvent(String eventName, String... eventArgs) {
        TRACKER.sendEvent(eventName, eventArgs);
    }

    public static void sendMessage(@NonNull @ErrorCode String code, @Nullable String errorCode, @NonNull String errorMsg) {
        TRACKER.sendMessage(code, errorCode, errorMsg);
    }

    /**
     * If String.format throws, the message stays ERROR_DETAIL_GEN and the format exception is
     * reported as the throwable.
     */
    public static void sendMessage(@NonNull @ErrorCode String code, @Nullable String errorCode, @NonNull String fmt, Object... args) {
        TRACKER.sendMessage(code, errorCode, fmt, args);
    }

    public static void sendMessage(@NonNull @ErrorCode String code, @Nullable String errorCode, @Nullable Throwable t) {
        TRACKER.sendMessage(code, errorCode, t);
    }

    public static void sendMessage(@NonNull @ErrorCode String code, @Nullable String errorCode, @Nullable Throwable t, @NonNull String errorMsg) {
        TRACKER.sendMessage(code, errorCode, t, errorMsg);
    }

    public static void sendMessage(@NonNull @ErrorCode String code, @Nullable String errorCode, @Nullable Throwable t, @NonNull Callable<String> msgGen) {
        TRACKER.sendMessage(code, errorCode, t, msgGen);
    }

    public static void sendMessage(@NonNull @ErrorCode String code, @Nullable String errorCode, @NonNull Callable<String> msgGen) {
        TRACKER.sendMessage(code, errorCode, msgGen);
    }
}
