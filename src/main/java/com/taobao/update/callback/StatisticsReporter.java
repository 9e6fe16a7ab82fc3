/*
 * Receives update statistics: each report call records an event's outcome, error code and message,
 * version, source and a name paired with either a string value or a start and end time, and commit
 * takes a raw data string.
 */
package com.taobao.update.callback;

/**
 * 统计上报回调接口
 */
public interface StatisticsReporter {
    void report(String arg, boolean success, String errorCode, String errorMsg, String updateVersion, String source, String name, String value);

    void report(String arg, boolean success, String errorCode, String errorMsg, String updateVersion, String source, String name, long start, long end);

    void commit(String data);

    /**
     * Gives every method an empty body, for setups where statistics should be dropped rather than
     * sent.
     */
    class NoOpStatisticsReporter implements StatisticsReporter {

        @Override
        public void report(String arg, boolean success, String errorCode, String errorMsg, String updateVersion, String source, String name, String value) {

        }

        @Override
        public void report(String arg, boolean success, String errorCode, String errorMsg, String updateVersion, String source, String name, long start, long end) {

        }

        @Override
        public void commit(String data) {

        }
    }
}
