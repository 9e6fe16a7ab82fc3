/*
 * A process-wide Logger that forwards each level's module, message and details unchanged to the
 * LoggerDispatcher instance, which it looks up on every call.
 */
package com.taobao.phenix.compat.stat;

import com.taobao.phenix.log.Logger;
import com.taobao.phenix.log.LoggerDispatcher;

import java.util.Map;

public class StatLogger implements Logger {

    public static StatLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void error(String module, String msg, Map<String, Object> details) {
        LoggerDispatcher.getInstance().error(module, msg, details);
    }

    @Override
    public void warn(String module, String msg, Map<String, Object> details) {
        LoggerDispatcher.getInstance().warn(module, msg, details);
    }

    @Override
    public void info(String module, String msg, Map<String, Object> details) {
        LoggerDispatcher.getInstance().info(module, msg, details);
    }

    @Override
    public void debug(String module, String msg, Map<String, Object> details) {
        LoggerDispatcher.getInstance().debug(module, msg, details);
    }

    /**
     * The holder creates INSTANCE on the first getInstance call, and JVM class initialization
     * prevents a second creation under concurrent calls.
     */
    private static class InstanceHolder {
        private static final StatLogger INSTANCE = new StatLogger();
    }
}
