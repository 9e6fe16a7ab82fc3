package com.taobao.tixel.util.thread;

/**
 * Small thread helpers.
 */
public class ThreadUtil {

    /** Sleeps, keeping the interrupt flag set if interrupted. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
