/*
 * Pairs a patch task with its patch type, source and async flag, and runs the task on a new thread
 * named after the type, either waiting for it or not. Jobs order by type priority and are equal
 * whenever their types match, so a hashed set keeps at most one job per type whatever its task or
 * source.
 */
package com.taobao.update.datasource;

import com.taobao.update.types.PatchType;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PatchJob implements JobMarker, Comparable {
    /**
     * 用于创建新的线程
     */
    static class PatchThreadFactory implements ThreadFactory {
        private AtomicInteger counter = new AtomicInteger();
        private PatchType patchType;

        public PatchThreadFactory(PatchType patchType) {
            this.patchType = patchType;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Each job builds its own factory and counter, so numbering starts at 1 per job,
            // giving names like <key>-thread-1.
            return new Thread(runnable, patchType.getKey() + "-thread-" + counter.incrementAndGet());
        }
    }

    private final PatchThreadFactory threadFactory;
    private PatchType patchType;
    private boolean async;
    private PatchTask task;

    /**
     * 任务更新的来源
     */
    private String from;

    public PatchJob(PatchType type, PatchTask theTask, String f, boolean a) {
        task = theTask;
        patchType = type;
        from = f;
        async = a;
        threadFactory = new PatchThreadFactory(patchType);
    }

    public int compareByPriority(PatchJob job2) {
        // Ascending order puts the smaller number first: priorities 1 and 4 give -3, so the
        // priority-1 job sorts ahead.
        return patchType.getPriority() - job2.patchType.getPriority();
    }


    public PatchType getPatchType() {
        return patchType;
    }

    public boolean isAsync() {
        return async;
    }

    public PatchTask getTask() {
        return task;
    }


    /**
     * 直接运行
     */
    public void runAndWait() {
        Thread thread = threadFactory.newThread(task);
        thread.start();
        try {
            // If the waiting thread is interrupted, the trace is printed and the method returns
            // while the task may still be running.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void runAsync() {
        Thread thread = threadFactory.newThread(task);
        thread.start();
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a PatchJob throws ClassCastException.
        return compareByPriority((PatchJob) o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof PatchJob)) {
            return false;
        }

        PatchJob pj2 = (PatchJob) o;

        if (patchType != pj2.patchType) {
            return false;
        }

        return true;
    }

    public String from() {
        return from;
    }

    @Override
    public int hashCode() {
        return patchType != null ? patchType.hashCode() : 0;
    }
}
