/*
 * Bounded LinkedBlockingQueue for pool work that tells TaskExecutor's listener after each take,
 * poll, peek, remove or clear, so the scheduler learns when the pool frees room. Insertions do not
 * notify. Each override calls the parent first, then the listener, and returns the parent's value
 * unchanged, including null from an empty or timed-out poll.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class TaskQueue extends LinkedBlockingQueue<Runnable> {
    TaskQueue(int capacity) {
        super(capacity);
    }

    @Override
    public void clear() {
        super.clear();
        if (null != TaskExecutor.queueListener) {
            TaskExecutor.queueListener.onQueueChanged();
        }
    }

    @Override
    public Runnable peek() {
        // Even a peek, which changes nothing, triggers the listener.
        Runnable e = super.peek();
        if (null != TaskExecutor.queueListener) {
            TaskExecutor.queueListener.onQueueChanged();
        }
        return e;
    }

    @Override
    public Runnable poll() {
        Runnable runnable = super.poll();
        if (null != TaskExecutor.queueListener) {
            TaskExecutor.queueListener.onQueueChanged();
        }
        return runnable;
    }

    @Override
    public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
        // The listener fires whether or not an element arrived, so an idle worker timing out also
        // schedules a drain.
        Runnable runnable = super.poll(timeout, unit);
        if (null != TaskExecutor.queueListener) {
            TaskExecutor.queueListener.onQueueChanged();
        }
        return runnable;
    }

    @Override
    public Runnable remove() {
        Runnable remove = super.remove();
        if (null != TaskExecutor.queueListener) {
            TaskExecutor.queueListener.onQueueChanged();
        }
        return remove;
    }

    @Override
    public boolean remove(Object o) {
        boolean remove = super.remove(o);
        if (null != TaskExecutor.queueListener) {
            TaskExecutor.queueListener.onQueueChanged();
        }
        return remove;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        // A null collection returns false without notifying, instead of reaching the parent's
        // NullPointerException.
        if (c == null) return false;
        boolean remove = super.removeAll(c);
        if (null != TaskExecutor.queueListener) {
            TaskExecutor.queueListener.onQueueChanged();
        }
        return remove;
    }

    @Override
    public Runnable take() throws InterruptedException {
        // Blocks until an element exists; the listener then runs on the worker thread that took
        // it.
        Runnable take = super.take();
        if (null != TaskExecutor.queueListener) {
            TaskExecutor.queueListener.onQueueChanged();
        }
        return take;
    }
}
