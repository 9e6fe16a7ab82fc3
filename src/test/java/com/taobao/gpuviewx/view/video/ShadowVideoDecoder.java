// Stand-in for the device's video decoder that the lite effect renderer plays a video layer with (the extractor and
// the hardware codec decoding into the layer's surface): it reads the video's size, rotation and length as a device
// reads its header (the media retriever), is then prepared (once the device's clock has moved on: a codec takes
// time to start), and advances to any time within the video; it draws no
// pictures into the surface (the renderer draws none here).
package com.taobao.gpuviewx.view.video;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(VideoDecoder.class)
public class ShadowVideoDecoder {
    @RealObject
    private VideoDecoder real;
    private long startUs;

    @Implementation
    protected boolean setDataSource(String path, long startTime) {
        startUs = startTime > 0 ? startTime * 1000 : startUs;
        MediaMetadataRetriever header = new MediaMetadataRetriever();
        try {
            header.setDataSource(path);
            ReflectionHelpers.setField(real, "mVideoWidth", number(header, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            ReflectionHelpers.setField(real, "mVideoHeight", number(header, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            ReflectionHelpers.setField(real, "rotationDegrees", number(header, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            ReflectionHelpers.setField(real, "durationUs", number(header, MediaMetadataRetriever.METADATA_KEY_DURATION) * 1000L);
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                header.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        if (real.getVideoWidth() <= 0 || real.getVideoHeight() <= 0) {
            return false;
        }
        try {
            for (long asked = SystemClock.uptimeMillis(); SystemClock.uptimeMillis() <= asked; ) {
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            return false;
        }
        ReflectionHelpers.setField(real, "prepared", true);
        VideoDecoder.DecoderCallback listener = ReflectionHelpers.getField(real, "listener");
        if (listener != null) {
            listener.onPrepared();
        }
        return true;
    }

    @Implementation
    protected boolean advanceTo(long timeMs) {
        return real.isPrepared() && startUs + timeMs * 1000 <= real.getDurationMs() * 1000;
    }

    @Implementation
    protected void seekToTime(long time) {
    }

    @Implementation
    protected void release() {
        ReflectionHelpers.setField(real, "prepared", false);
    }

    private static int number(MediaMetadataRetriever header, int key) {
        String value = header.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
