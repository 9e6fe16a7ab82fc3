/*
 * Gives static access to one process-wide ModuleTracker, which is created when the class loads.
 * Each method forwards its arguments unchanged to the matching method on that instance, so callers
 * can report events and errors without holding a tracker.
 */
package com.taobao.taopai.business.ut;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

public class Trackers {
    /**
     * The field is final and is created once; every static method below sends through this same
     * instance.
     */
    public static final ModuleTracker TRACKER = new ModuleTracker();

    public static final void sendError(int errorCode, @NonNull Throwable th) {
        TRACKER.sendError(errorCode, th);
    }

    public static void sendEvent(String eventId, String... properties) {
        TRACKER.sendEvent(eventId, properties);
    }

    public static void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @NonNull String errorDetailFormat, Object... formatArgs) {
        TRACKER.sendMessage(errorId, errorCode, errorDetailFormat, formatArgs);
    }

    /**
     * msg binds to the stackTrace parameter of the three-string sendMessage overload, so it is
     * reported as the error detail, not as a format string.
     */
    public static void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @NonNull String msg) {
        TRACKER.sendMessage(errorId, errorCode, msg);
    }

    public static void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @Nullable Throwable th) {
        TRACKER.sendMessage(errorId, errorCode, th);
    }

    public static void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @Nullable Throwable th, @NonNull String msg) {
        TRACKER.sendMessage(errorId, errorCode, th, msg);
    }

    public static void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @Nullable Throwable th, @NonNull Callable<String> provider) {
        TRACKER.sendMessage(errorId, errorCode, th, provider);
    }

    public static void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @NonNull Callable<String> provider) {
        TRACKER.sendMessage(errorId, errorCode, provider);
    }
}
