package com.taobao.phenix.log;

import java.util.Map;

/**
 * Sink for log events keyed by module and tag, with extra details passed in the context map.
 */
public interface Logger {
    /**
     * log error message with context
     */
    void error(String module, String tag, Map<String, Object> context);
    /**
     * log warning message with context
     */
    void warn(String module, String tag, Map<String, Object> context);
    /**
     * log info message with context
     */
    void info(String module, String tag, Map<String, Object> context);
    /**
     * log debug message with context
     */
    void debug(String module, String tag, Map<String, Object> context);
}
