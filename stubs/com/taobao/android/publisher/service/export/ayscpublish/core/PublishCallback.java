// Stand-in for the async publish service's host callback: limits, logging, application and user of the host app.
package com.taobao.android.publisher.service.export.ayscpublish.core;

import android.app.Application;

public interface PublishCallback {
    /** How many more times a failed step of a publish is tried. */
    int getMaxRetryCount();

    /** How many publish tasks run at the same time. */
    int getMaxExecuteCount();

    void logInfo(String info, String detail);

    void logWarning(String info, String detail);

    void logError(String info, String detail);

    Application getApplication();

    String getUserId();

    boolean isValidUrl(String url);
}
