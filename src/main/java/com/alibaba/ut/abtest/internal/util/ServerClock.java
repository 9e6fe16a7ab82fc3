package com.alibaba.ut.abtest.internal.util;

/** The server's time as far as the device knows it: the device clock plus the last known offset. */
public class ServerClock {
    private static volatile long offsetMillis;

    public static long now() {
        return System.currentTimeMillis() + offsetMillis;
    }

    /** Records the server time from an answer, to correct later readings. */
    public static void setServerTime(long serverTimeMillis) {
        offsetMillis = serverTimeMillis - System.currentTimeMillis();
    }
}
