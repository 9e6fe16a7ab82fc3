package com.taobao.taopai.tracking;

import java.io.File;

/**
 * Collects the figures of one video import.
 */
public interface VideoImportStatisticsCollector {
    MediaMuxerTracker getMediaMuxerTracker();

    void onImportBegin(String inputPath);

    void onImportEnd(Throwable throwable, File outputFile);
}
