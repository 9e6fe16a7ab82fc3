package com.uc.push.thread;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {

    private String namePattern = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
    private ThreadFactory backingThreadFactory = null;

    public ThreadFactoryBuilder() {
    }

    /**
     * <p>The {@link ThreadFactory} instance.
     *
     * @return The new {@link ThreadFactory} instance.
     */
    private static ThreadFactory build(ThreadFactoryBuilder builder) {
        // Copies the builder's fields, so later setter calls do not change a factory already
        // built.
        final String namePattern = builder.namePattern;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler handler = builder.uncaughtExceptionHandler;
        final ThreadFactory backingThreadFactory = (builder.backingThreadFactory != null)
                ? builder.backingThreadFactory
                : Executors.defaultThreadFactory();

        // A counter exists only with a name format, and NamedThreadFactory reads it only then, so
        // it is never dereferenced when null.
        final AtomicLong count = (namePattern != null) ? new AtomicLong(0) : null;
        return new NamedThreadFactory(backingThreadFactory, namePattern, count, daemon, priority, handler);
    }

    static String format(String s, Object... objects) {
        // Locale.ROOT keeps the %d digits the same whatever the device locale.
        return String.format(Locale.ROOT, s, objects);
    }

    /**
     * Set a name format for threads using this build.
     *
     * @param nameFormat The name format for threads using this builder (cannot be null).
     * @return This builder.
     */
    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        // Formats once with 0 so a bad pattern throws here at setup, not later in newThread; a
        // null format throws too.
        format(nameFormat, 0);
        this.namePattern = nameFormat;
        return this;
    }

    public ThreadFactory build() {
        return build(this);
    }
}
