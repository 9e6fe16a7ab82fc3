/*
 * Fans each log call out to every registered Logger, in registration order, through one lazily
 * created shared instance. A read-write lock lets log calls run concurrently while addLogger takes
 * the write lock, so a logger added during dispatch waits until in-flight loops finish and never
 * disturbs their iteration.
 */
package com.taobao.phenix.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * dispatch log event to multiple logger
 */
public class LoggerDispatcher implements Logger {
    private List<Logger> listeners;
    private Lock readLock, writeLock;

    private LoggerDispatcher() {
        listeners = new ArrayList<>(2);
        ReadWriteLock rwLock = new ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    /**
     * The holder class is initialized only on the first getInstance call, so JVM
     * class-initialization rules create exactly one dispatcher without explicit locking.
     */
    private static class SingletonHolder {
        private static final LoggerDispatcher INSTANCE = new LoggerDispatcher();
    }
    public static LoggerDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addLogger(Logger logger) {
        writeLock.lock();
        try {
            listeners.add(logger);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void error(String module, String tag, Map<String, Object> context) {
        readLock.lock();
        try {
            // With no loggers registered the call does nothing; an exception thrown by one logger
            // skips the remaining ones, and the finally block still releases the read lock.
            for (Logger logger : listeners) {
                logger.error(module, tag, context);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void warn(String module, String tag, Map<String, Object> context) {
        readLock.lock();
        try {
            for (Logger logger : listeners) {
                logger.warn(module, tag, context);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void info(String module, String tag, Map<String, Object> context) {
        readLock.lock();
        try {
            for (Logger logger : listeners) {
                logger.info(module, tag, context);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void debug(String module, String tag, Map<String, Object> context) {
        readLock.lock();
        try {
            for (Logger logger : listeners) {
                logger.debug(module, tag, context);
            }
        } finally {
            readLock.unlock();
        }
    }
}
