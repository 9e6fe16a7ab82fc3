/*
 * Implements SessionTrackerFactory by building a new app tracker for export, import or recording
 * on each call, passing every tracker the TaopaiParams held since construction and the
 * SessionClient given to that call.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.VideoExportTracker;
import com.taobao.taopai.business.ut.VideoImportTracker;
import com.taobao.taopai.business.ut.VideoRecordTracker;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

/**
 * The trackers of the app's pages, reporting with the flow's parameters.
 */
public class DefaultTrackerFactory implements SessionTrackerFactory {
    /**
     * Set once in the constructor and passed to every tracker this factory creates.
     */
    private final TaopaiParams params;

    public DefaultTrackerFactory(TaopaiParams params) {
        this.params = params;
    }

    @Override
    public VideoExportStatisticsCollector createExporterTracker(SessionClient client) {
        // Nothing is cached, so two calls give two separate trackers; the same holds for the other
        // two methods.
        return new VideoExportTracker(params, client);
    }

    @Override
    public VideoImportStatisticsCollector createImporterTracker(SessionClient client) {
        return new VideoImportTracker(params, client);
    }

    @Override
    public MediaRecorderTracker createRecorderTracker(SessionClient client) {
        return new VideoRecordTracker(params, client);
    }
}
