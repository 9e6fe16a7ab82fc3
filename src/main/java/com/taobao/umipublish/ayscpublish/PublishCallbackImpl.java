/*
 * Supplies the async publish manager with its retry and execution limits from PublishConfig, sends
 * its log messages to UmiLog under the "UmiPublish" tag, and gives it the application, the
 * logged-in user id and a URL check.
 */
package com.taobao.umipublish.ayscpublish;

import android.app.Application;

import com.taobao.android.publisher.service.export.ayscpublish.core.PublishCallback;
import com.taobao.login4android.Login;
import com.taobao.tao.Globals;
import com.taobao.umipublish.util.PublishConfig;
import com.taobao.umipublish.util.UmiLog;

public class PublishCallbackImpl implements PublishCallback {
    @Override
    public int getMaxRetryCount() {
        // Read anew on each call; this class keeps no copy of either limit.
        return PublishConfig.getPublishMaxRetryCount();
    }

    @Override
    public int getMaxExecuteCount() {
        return PublishConfig.getPublishMaxExecuteCount();
    }

    @Override
    public void logInfo(String info, String detail) {
        UmiLog.info("UmiPublish", info, detail);
    }

    @Override
    public void logWarning(String info, String detail) {
        UmiLog.warn("UmiPublish", info, detail);
    }

    @Override
    public void logError(String info, String detail) {
        UmiLog.error("UmiPublish", info, detail);
    }

    @Override
    public Application getApplication() {
        return Globals.getApplication();
    }

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public boolean isValidUrl(String url) {
        // The check rests entirely on the mtop utility call; this class adds no rule of its own.
        return mtopsdk.mtop.util.a.nK(url);
    }
}
