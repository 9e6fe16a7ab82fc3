/*
 * Collects statistics for one video export, feeding both the media module tracker and a tixel
 * mission created from the session client. onExportBegin records the start time and opens the
 * "export" mission function. Render, decode and muxer callbacks update counters while the export
 * runs. onExportEnd probes the output file, fills in a frame rate if the file lacks one, reports
 * the duration and result, and closes the mission function either as a failure or with a track
 * tree.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.os.SystemClock;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.utils.TrackingSupport;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.HashMap;
import java.util.Map;

public class VideoExportTracker implements MediaMuxerTracker, VideoExportStatisticsCollector {
    private static final String TAG = "VideoExportTracker";

    private final TaopaiParams params;

    private int videoDecodeFrameCount;
    private int videoRenderFrameCount;

    private long startTime;

    private long mTotalFrameCount;

    /**
     * Created once per tracker from the session bootstrap, so one instance tracks one export.
     */
    private TixelMission mTixelMission;

    public VideoExportTracker(TaopaiParams params, SessionClient client) {
        this.params = params;
        this.mTixelMission = client.getBootstrap().createMission(client);
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public MediaMuxerTracker getMediaMuxerTracker() {
        return this;
    }

    @Override
    public void onExportBegin(int what, int arg) {
        // onExportEnd subtracts this value, so onExportBegin must run first for the reported
        // duration to mean anything.
        this.startTime = now();
        MediaModuleTracker.TRACKER.onVideoExportStart(params);
        this.mTixelMission.functionStart("export");
    }

    @Override
    public void onExportEnd(String outPath, int err, Throwable th) {
        MediaFormat mediaFormat = null;
        try {
            mediaFormat = MediaUtil.getMediaFileInfo(outPath);
        } catch (Throwable t) {
            // An unreadable output file yields an empty format so that reporting still proceeds.
            mediaFormat = new MediaFormat();
        }

        if (null != mediaFormat) {
            float frameRate = MediaFormatSupport.getFrameRateF(mediaFormat, 0.0f);
            // When the file has no frame rate, it is derived from rendered frames over duration in
            // microseconds; for example, 300 frames over 10,000,000 µs gives 300 × 1e6 / 1e7 = 30
            // fps.
            if (0 >= frameRate) {
                long duration = MediaFormatSupport.getDuration(mediaFormat, 0L);
                if (0 < duration) {
                    mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, videoRenderFrameCount * 1E06F / duration);
                }
            }
        }

        // The elapsed time is measured after the file probe, so probing time is included.
        long exportPeriod = now() - startTime;

        MediaModuleTracker.TRACKER.onVideoExportResult(params, err, th, exportPeriod, mediaFormat);

        Log.i(TAG, "time = " + exportPeriod + "  path = " + outPath);

        if (null != th) {
            mTixelMission.functionEnd("export", false, th);
        } else {
            // On success the muxed video sample count is stored in the format before it is turned
            // into the track tree sent with the result.
            MediaFormatSupport.setFrameCount(mediaFormat, mTotalFrameCount);
            TrackGroup track = TrackingSupport.toTrackTree(mediaFormat);
            Map<String, Object> result = new HashMap<>();
            result.put(VideoImportTracker.KEY_MEDIA_TRACK, track);
            mTixelMission.functionEnd("export", result);
        }

    }

    @Override
    public void onStart() {
        // Resets the video sample count at muxer start so the count covers only this run.
        mTotalFrameCount = 0;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onVideoDecodeFrameBegin() {

    }

    @Override
    public void onVideoDecodeFrameEnd(long pts) {
        videoDecodeFrameCount++;
    }

    @Override
    public void onVideoRenderFrameBegin() {

    }

    @Override
    public void onVideoRenderFrameEnd() {
        videoRenderFrameCount++;
    }

    @Override
    public void onWriteMediaSimple(MediaFormat mediaFormat) {
        // Counts one per written sample whose format MIME type starts with "video/"; audio samples
        // are ignored.
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (mime.startsWith("video/")) {
            mTotalFrameCount++;
        }
    }
}
