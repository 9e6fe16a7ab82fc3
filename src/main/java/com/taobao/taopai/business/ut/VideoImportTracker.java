/*
 * Collects statistics for one video import, reporting to the media module tracker and to a tixel
 * mission created from the session client. onImportBegin probes the input file, reports the start
 * and opens the "import" mission function. Muxer callbacks count the video samples written.
 * onImportEnd probes the output, closes the mission function either with the failure or with a
 * track tree built from the output format and the sample count, then reports the result with the
 * elapsed time.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;
import com.taobao.taopai.utils.TrackingSupport;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoImportTracker implements MediaMuxerTracker, VideoImportStatisticsCollector {
    /**
     * The result-map key under which the track tree is stored; VideoExportTracker uses it as well.
     */
    public final static String KEY_MEDIA_TRACK = "mediaTrack";

    private static final String TAG = "VideoImportTracker";

    private long mTotalVideoFrameCount = 0;

    private long startTimeMillis;

    private TixelMission mTixelMission;

    private TaopaiParams params;

    public VideoImportTracker(TaopaiParams params, SessionClient client) {
        this.params = params;
        this.mTixelMission = client.getBootstrap().createMission(client);
    }

    @Override
    public MediaMuxerTracker getMediaMuxerTracker() {
        return this;
    }

    /**
     * If probing the input fails, the start is still reported, with a null format.
     */
    @Override
    public void onImportBegin(String inputPath) {
        MediaFormat mediaFormat = null;
        try {
            mediaFormat = MediaUtil.getMediaFileInfo(inputPath);
        } catch (Throwable throwable) {

        }

        MediaModuleTracker.TRACKER.onVideoImportStart(params, inputPath, mediaFormat);

        startTimeMillis = Tracker.now();

        this.mTixelMission.functionStart("import");
    }

    @Override
    public void onImportEnd(@Nullable Throwable throwable, @Nullable File outputFile) {
        // Elapsed time is taken before the output file is probed, so probing time is not counted.
        long elapsedMillis = Tracker.now() - startTimeMillis;

        MediaFormat mediaFormat = null;
        try {
            mediaFormat = MediaUtil.getMediaFileInfo(outputFile.getAbsolutePath());
        } catch (Throwable th) {
            // A null outputFile or an unreadable file gives an empty MediaFormat, so the mission
            // and the result report still run.
            mediaFormat = new MediaFormat();
        }

        Log.i(TAG, "elapsedMillis = " + elapsedMillis);

        if (null != throwable) {
            this.mTixelMission.functionEnd("import", false, throwable);
        } else {
            // The number of video samples written by the muxer is stored as the frame count before
            // the format is converted into a track tree.
            MediaFormatSupport.setFrameCount(mediaFormat, mTotalVideoFrameCount);
            TrackGroup track = TrackingSupport.toTrackTree(mediaFormat);
            Map<String, Object> result = new HashMap<>();
            result.put(KEY_MEDIA_TRACK, track);
            this.mTixelMission.functionEnd("import", result);
        }

        MediaModuleTracker.TRACKER.onVideoImportResult(params, throwable, elapsedMillis, outputFile, mediaFormat);
    }

    @Override
    public void onStart() {
        // Resets the counter at muxer start so that a reused tracker does not carry over counts
        // from an earlier run.
        mTotalVideoFrameCount = 0;
    }

    @Override
    public void onStop() {
        Log.i(TAG, "mTotalVideoFrameCount = " + mTotalVideoFrameCount);
    }

    @Override
    public void onWriteMediaSimple(MediaFormat mediaFormat) {
        // Only samples whose MIME type starts with "video/" are counted.
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (mime.startsWith("video/")) {
            mTotalVideoFrameCount++;
        }
    }
}
