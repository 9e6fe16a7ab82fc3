package com.brinoro.core;

/**
 * Logging sink. Callers can check isEnabled first, so a message that would be dropped is never
 * built.
 */
public interface Logger {
    /**
     * Check if the specified log level is enabled
     * 
     * @param level The log level to check
     * @return true if the level is enabled
     */
    boolean isEnabled(int level);
    
    /**
     * Log a message with the specified level, tag, message, and optional throwable
     * 
     * @param level The log level
     * @param tag The log tag
     * @param msg The message to log
     * @param tr Optional throwable
     */
    int log(int level, String tag, String msg, Throwable tr);
}
