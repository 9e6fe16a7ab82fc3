// Stand-in for the recording device (camera frames and microphone through the codecs into the muxer): a
// recording runs from start to stop on the device clock and leaves at the settings' path a stand-in clip of that
// length (a file as large as the recording's bit rate makes it, whose length, picture size and frame the media
// shadows tell), then reports its states and its completion the way the recorder does.
package com.taobao.taopai.media;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.SystemClock;

import com.taobao.tixel.api.export.RecordingSettings;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaCodecRecorderAdapter.class)
public class ShadowMediaCodecRecorderAdapter {
    @RealObject
    private MediaCodecRecorderAdapter real;
    private RecordingSettings settings;
    private long startedAt;

    @Implementation
    protected void start(RecordingSettings settings) {
        if (real.getState() != 0) {
            throw new IllegalStateException("start called in state " + real.getState());
        }
        this.settings = settings;
        this.startedAt = SystemClock.uptimeMillis();
        ReflectionHelpers.setField(real, "state", 3);
        callbacks().post(() -> ReflectionHelpers.callInstanceMethod(real, "dispatchStartComplete"));
    }

    @Implementation
    protected void stop() {
        int state = real.getState();
        if (state != 1 && state != 3) {
            return;
        }
        ReflectionHelpers.setField(real, "state", 2);
        long durationUs = (long) ((SystemClock.uptimeMillis() - startedAt) * 1000L / settings.speed);
        callbacks().post(() -> {
            try {
                int bitRate = settings.videoBitRate > 0 ? settings.videoBitRate : (int) (settings.videoWidth
                        * settings.videoHeight * DefaultEncoderFactory.DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO);
                writeClip(settings.path, durationUs, settings.videoWidth, settings.videoHeight, bitRate / 8 * durationUs / 1_000_000);
            } catch (IOException e) {
                ReflectionHelpers.setField(real, "state", 0);
                ReflectionHelpers.callInstanceMethod(real, "onError", ReflectionHelpers.ClassParameter.from(Throwable.class, e));
                return;
            }
            ReflectionHelpers.callInstanceMethod(real, "dispatchStopComplete");
        });
    }

    private Handler callbacks() {
        return ReflectionHelpers.getField(real, "callbackHandler");
    }

    /**
     * Writes a stand-in clip of the given byte size at the path (a sparse file naming the path it was written at, so
     * that it reads the same once renamed: ShadowDeviceMediaMetadataRetriever.describeMoved), making its folder, and
     * tells the media shadows its length, its picture size, one video track and a grey frame, as a device's media
     * framework would read them.
     */
    public static void writeClip(String path, long durationUs, int width, int height, long size) throws IOException {
        Bitmap frame = Bitmap.createBitmap(Math.max(width / 8, 1), Math.max(height / 8, 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff808080);
        writeClip(path, durationUs, width, height, size, Collections.singletonMap(0L, frame));
    }

    /** As above, the clip holding the given frames (by their time in microseconds) instead of the grey one. */
    public static void writeClip(String path, long durationUs, int width, int height, long size, Map<Long, Bitmap> frames)
            throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[] {0, 0, 0, 24});
            out.write(path.getBytes(StandardCharsets.UTF_8));
            out.setLength(Math.max(size, out.length()));
        }
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationUs / 1000));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ReflectionHelpers.<Map<DataSource, Map<Long, Bitmap>>>getStaticField(ShadowMediaMetadataRetriever.class, "frames")
                .remove(source);
        frames.forEach((time, frame) -> ShadowMediaMetadataRetriever.addFrame(source, time, frame));
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        video.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(source, video, new byte[] {0, 0, 0, 24});
    }
}
