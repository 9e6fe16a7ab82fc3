/*
 * Wraps the platform MP4 muxer, which expects this order: add tracks with addTrack, call start,
 * write samples, then stop and close. stop acts only after start, and when the platform stop fails
 * it reports the failure to the tracker and then rethrows it. close releases the platform muxer
 * and, in the file descriptor form, also closes the I/O context; it logs failures instead of
 * throwing them.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.taobao.taopai.media.ff.IOContext;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.log.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes encoded tracks into an MP4 file, given by path or by an open I/O context; failures are
 * reported to the tracker under the muxer's tag.
 */
public class MediaMuxer implements Closeable {
    private static final String TAG = "MediaMuxer";

    private final android.media.MediaMuxer muxer;
    private final IOContext ioContext;
    private final Tracker tracker;
    private final int trackerTag;
    /**
     * Set by start and cleared by stop, so a stop before start, or a second stop, does nothing.
     */
    private boolean started;

    public MediaMuxer(String path, Tracker tracker, int trackerTag) throws IOException {
        this.muxer = new android.media.MediaMuxer(path, android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.ioContext = null;
        this.tracker = tracker;
        this.trackerTag = trackerTag;
    }

    /**
     * A muxer writing into the I/O context; the format names, when given, are ignored: the
     * output is MP4. name is the output's name for reports.
     */
    public MediaMuxer(IOContext ioContext, String formatName, String mimeType, String name,
                      Tracker tracker, int trackerTag) throws IOException {
        // The platform muxer can write to a file descriptor only from API 26 (O), so older devices
        // get an IOException naming the output.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IOException("writing to a file descriptor needs API 26: " + name);
        }
        this.muxer = new android.media.MediaMuxer(ioContext.getFileDescriptor(),
                android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.ioContext = ioContext;
        this.tracker = tracker;
        this.trackerTag = trackerTag;
    }

    public int addTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    public void start() {
        muxer.start();
        started = true;
    }

    public void writeSampleData(int track, ByteBuffer data, int offset, int size, long pts, long dts, int flags) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // BufferInfo has no decoding timestamp, so dts is not passed on; only offset, size, pts
        // and flags reach the platform muxer.
        info.set(offset, size, pts, flags);
        muxer.writeSampleData(track, data, info);
    }

    public void stop() {
        if (!started) {
            return;
        }
        // Cleared before the platform stop, so a stop that throws is not attempted again on the
        // next call.
        started = false;
        try {
            muxer.stop();
        } catch (RuntimeException e) {
            tracker.sendError(trackerTag, e);
            throw e;
        }
    }

    @Override
    public void close() {
        // A failed release is only logged, so the I/O context below still gets closed.
        try {
            muxer.release();
        } catch (RuntimeException e) {
            Logger.error(TAG, "release failed", e);
        }
        if (ioContext != null) {
            try {
                ioContext.close();
            } catch (IOException e) {
                Logger.error(TAG, "close failed", e);
            }
        }
    }
}
