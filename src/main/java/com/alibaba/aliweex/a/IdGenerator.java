/*
 * Returns 0, 1, 2, … across all threads from one atomic counter; wraps past Integer.MAX_VALUE.
 */
package com.alibaba.aliweex.a;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.getAndIncrement();
    }
}
