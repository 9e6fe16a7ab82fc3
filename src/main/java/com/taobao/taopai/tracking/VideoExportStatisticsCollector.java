package com.taobao.taopai.tracking;

/**
 * Collects the figures of one video export: its frames and its end.
 */
public interface VideoExportStatisticsCollector {
    MediaMuxerTracker getMediaMuxerTracker();

    void onExportBegin(int what, int arg);

    void onExportEnd(String outPath, int err, Throwable th);

    void onVideoDecodeFrameBegin();

    void onVideoDecodeFrameEnd(long pts);

    void onVideoRenderFrameBegin();

    void onVideoRenderFrameEnd();
}
