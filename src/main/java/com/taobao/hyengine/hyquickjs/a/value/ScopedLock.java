/*
 * Counts successful tryLock calls on a ScriptRuntime, so that exit releases only what was actually
 * acquired, one unlock per call.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.context.ScriptRuntime;

public class ScopedLock {
    private ScriptRuntime lock = null;
    private int held = 0;

    public ScopedLock(ScriptRuntime lock) {
        this.lock = lock;
        // The constructor tries once. A failure is silent and leaves held at 0, which makes exit a
        // no-op.
        tryAcquire();
    }

    public synchronized void exit() {
        if (lock == null || held == 0) {
            return;
        }
        held--;
        lock.unlock();
    }

    public synchronized boolean tryAcquire() {
        if (lock == null) {
            return false;
        }
        boolean acquired = lock.tryLock();
        if (acquired) {
            held++;
        }
        return acquired;
    }
}
