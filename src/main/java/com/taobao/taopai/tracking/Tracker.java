package com.taobao.taopai.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.log.Logger;

import java.util.concurrent.Callable;

/**
 * Trackers form a chain through next, and every hook is a no-op by default. Only action begin/end
 * and device reports go down the chain. Errors, events and messages reach this tracker alone.
 * Exceptions from hooks are swallowed, so reporting never throws to the caller.
 */
public abstract class Tracker {
    private static final String TAG = Tracker.class.getSimpleName();

    public static final String ERROR_DETAIL_GEN = "ERROR_DETAIL_GEN";

    private Tracker next;

    protected void guardedSendActionBegin(String action) {
    }

    protected void guardedSendActionEnd(String action) {
    }

    protected void guardedSendDeviceReport(@NonNull String code, @NonNull String msg) {
    }

    protected void guardedSendEvent(String event, String... args) {
    }

    protected void guardedSendMessage(@NonNull String code, String detail, @Nullable Throwable t, @Nullable String msg) {
    }

    protected void guardedSendThrowable(int type, @NonNull Throwable t, @Nullable String errorCode, @Nullable String errorMsg) {
    }

    /**
     * The next tracker runs first, so the tail of the chain sees the call before the head. A
     * failure there is swallowed inside next and does not stop this hook.
     */
    public final void sendActionBegin(String action) {
        if(next != null) {
            next.sendActionBegin(action);
        }

        try {
            guardedSendActionBegin(action);
        } catch (Throwable e) {
        }
    }

    public final void sendActionEnd(String action) {
        if(next != null) {
            next.sendActionEnd(action);
        }

        try {
            guardedSendActionEnd(action);
        } catch (Throwable e) {
        }
    }

    public void sendCustomEvent(String category, String action, String label, String value) {
    }

    public final void sendDeviceReport(@NonNull String code, @NonNull String msg) {
        if (next != null) {
            next.sendDeviceReport(code, msg);
        }

        try {
            guardedSendDeviceReport(code, msg);
        } catch (Throwable t) {
        }
    }

    public final void sendError(int type, @NonNull Throwable t) {
        sendError(type, t, null, null);
    }

    /**
     * Not forwarded to next.
     */
    public final void sendError(int type, @NonNull Throwable t, @Nullable String errorCode, @Nullable String errorMsg) {
        try {
            guardedSendThrowable(type, t, errorCode, errorMsg);
        } catch (Throwable tt) {
        }
    }

    /**
     * Reported with type 0.
     */
    public final void sendError(@NonNull Throwable t) {
        sendError(0, t, null, null);
    }

    public final void sendEvent(String eventName, String... eventArgs) {
        try {
            guardedSendEvent(eventName, eventArgs);
        } catch (Throwable t) {
        }
    }

    public final void sendMessage(@NonNull String code) {
        // The cast picks the String errorMsg overload. A bare null would be ambiguous with the
        // Callable one.
        sendMessage(code, null, null, (String) null);
    }

    public final void sendMessage(@NonNull String code, @Nullable String errorCode, @Nullable String errorMsg) {
        sendMessage(code, errorCode, null, errorMsg);
    }

    public final void sendMessage(@NonNull String code, @Nullable String errorCode, @NonNull String fmt, Object... args) {
        sendMessage(code, errorCode, null, fmt, args);
    }

    public final void sendMessage(@NonNull String code, @Nullable String errorCode, @Nullable Throwable t) {
        sendMessage(code, errorCode, t, (String) null);
    }

    /**
     * Send an error message through this tracker.
     *
     * @param code      The operation action.
     * @param errorCode If this message reports a error status, this param indicates the error code.
     * @param t         An optional throwable to report.
     * @param errorMsg  The error message explains what happened.
     */
    public final void sendMessage(@NonNull String code, @Nullable String errorCode, @Nullable Throwable t, @Nullable String errorMsg) {
        try {
            guardedSendMessage(code, errorCode, t, errorMsg);
        } catch (Throwable tt) {
        }
    }

    /**
     * Send an error message through this tracker.
     *
     * @param code      The operation action.
     * @param errorCode If this message reports a error status, this param indicates the error code.
     * @param t         An optional throwable to report.
     * @param fmt       A error message format explains what happened.
     * @param args      The format arguments.
     */
    public final void sendMessage(@NonNull String code, @Nullable String errorCode, @Nullable Throwable t, @NonNull String fmt, Object... args) {
        // If formatting throws, ERROR_DETAIL_GEN is sent and the formatting exception replaces t.
        // For example, "%d" with a String argument reports IllegalFormatConversionException. Every
        // message is also logged at error level.
        String msg = ERROR_DETAIL_GEN;
        try {
            msg = String.format(fmt, args);
        } catch (Throwable tt) {
            t = tt;
        }
        if (null == msg) {
            msg = "";
        }
        Logger.error(TAG, msg, t);
        sendMessage(code, errorCode, t, msg);
    }

    /**
     * Send an error message through this tracker.
     *
     * @param code      The operation action.
     * @param errorCode If this message reports a error status, this param indicates the error code.
     * @param t         An optional throwable to report.
     * @param msgGen    A Callable that generates the error message when needed.
     */
    public final void sendMessage(@NonNull String code, @Nullable String errorCode, @Nullable Throwable t, @NonNull Callable<String> msgGen) {
        // msgGen is called eagerly on every send. A null result becomes "". If it throws,
        // ERROR_DETAIL_GEN is sent with that exception in place of t.
        String msg = ERROR_DETAIL_GEN;
        try {
            msg = msgGen.call();
        } catch (Throwable tt) {
            t = tt;
        }
        if (null == msg) {
            msg = "";
        }
        Logger.error(TAG, msg, t);
        sendMessage(code, errorCode, t, msg);
    }

    /**
     * Send an error message through this tracker.
     *
     * @param code      The operation action.
     * @param errorCode If this message reports a error status, this param indicates the error code.
     * @param msgGen    A Callable that generates the error message when needed.
     */
    public final void sendMessage(@NonNull String code, @Nullable String errorCode, @NonNull Callable<String> msgGen) {
        sendMessage(code, errorCode, null, msgGen);
    }

    public void sendNativeLeak(Object leak) {
        // The leak object's string form becomes the message of a type-0 error.
        sendError(new RuntimeException("LEAK: " + leak));
    }

    public void setNext(@Nullable Tracker next) {
        // Null ends the chain.
        this.next = next;
    }
}
