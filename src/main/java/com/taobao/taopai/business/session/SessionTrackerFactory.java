/*
 * Lets a session get its export, import and recording trackers without knowing their classes; each
 * method receives the session's SessionClient.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

/**
 * Makes the trackers of the media jobs a session runs.
 */
public interface SessionTrackerFactory {
    VideoExportStatisticsCollector createExporterTracker(SessionClient client);

    VideoImportStatisticsCollector createImporterTracker(SessionClient client);

    MediaRecorderTracker createRecorderTracker(SessionClient client);
}
