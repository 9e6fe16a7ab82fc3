/*
 * Reporting contract: statistics carry namespace, monitor point, result and error details, while
 * plain events carry only namespace and error details.
 */
package com.taobao.download.api;

public interface EventTracker {
    void onStatistic(String namespace, String monitorPoint, String result, String errorCode, String errorMessage);

    void onEvent(String namespace, String errorCode, String errorMessage);
}
