// Stand-in for outside code: sign-in SDK, written from its callers.
package com.taobao.login4android.constants;

import java.util.concurrent.atomic.AtomicBoolean;

/** Process-wide flags of the sign-in flow. */
public final class LoginStatus {
    private static final AtomicBoolean isLogining = new AtomicBoolean(false);
    private static final AtomicBoolean fromChangeAccount = new AtomicBoolean(false);
    private static volatile long lastRefreshCookieTime;

    private LoginStatus() {
    }

    public static boolean isLogining() {
        return isLogining.get();
    }

    public static boolean compareAndSetLogining(boolean expect, boolean update) {
        return isLogining.compareAndSet(expect, update);
    }

    public static boolean isFromChangeAccount() {
        return fromChangeAccount.get();
    }

    public static boolean compareAndSetFromChangeAccount(boolean expect, boolean update) {
        return fromChangeAccount.compareAndSet(expect, update);
    }

    public static void resetLoginFlag() {
        isLogining.set(false);
        fromChangeAccount.set(false);
    }

    public static long getLastRefreshCookieTime() {
        return lastRefreshCookieTime;
    }

    public static void setLastRefreshCookieTime(long time) {
        lastRefreshCookieTime = time;
    }
}
