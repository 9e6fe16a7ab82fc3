/*
 * Wraps a backing ThreadFactory and adjusts each thread it creates. A thread gets a numbered name,
 * a daemon flag, a priority and an uncaught-exception handler, but only for the settings that were
 * given. All of these values are fixed at construction.
 */
package com.uc.push.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

final class NamedThreadFactory implements ThreadFactory {

    /**
     * A null value in any of the optional fields below leaves the backing factory's own setting
     * unchanged.
     */
    final ThreadFactory delegate;
    final String nameFormat;
    /**
     * The counter is shared by every thread this factory creates. The builder passes null here
     * when no name format is given, which is safe because it is read only when nameFormat is
     * non-null.
     */
    final AtomicLong threadCount;
    final Boolean daemon;
    final Integer priority;
    final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    NamedThreadFactory(ThreadFactory backingThreadFactory, String nameFormat, AtomicLong count, Boolean daemon, Integer priority, Thread.UncaughtExceptionHandler handler) {
        this.delegate = backingThreadFactory;
        this.nameFormat = nameFormat;
        this.threadCount = count;
        this.daemon = daemon;
        this.priority = priority;
        this.uncaughtExceptionHandler = handler;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        final Thread thread = this.delegate.newThread(runnable);
        if (nameFormat != null) {
            // getAndIncrement is atomic, so threads created at the same time still get distinct
            // numbers. With "demo-pool-%d" the threads are named demo-pool-0, demo-pool-1, and so
            // on.
            thread.setName(ThreadFactoryBuilder.format(nameFormat, this.threadCount.getAndIncrement()));
        }
        if (daemon != null) {
            thread.setDaemon(daemon);
        }
        if (priority != null) {
            thread.setPriority(priority);
        }
        if (uncaughtExceptionHandler != null) {
            thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
        return thread;
    }
}
