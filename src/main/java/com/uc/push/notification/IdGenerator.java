/*
 * Hands out notification ids counting up from 20001; the counter is shared process-wide and starts
 * over when the process restarts.
 */
package com.uc.push.notification;

/**
 * 生成自增的通知id
 */
public class IdGenerator {
    private static int nextId = 20001;

    public static int nextId() {
        return nextId++;
    }
}
