// Stand-in for the marvel engine's native frame generator and audio separator. Frames: hands frames of the asked
// size to the callback on a worker thread, one per 1/fps from the start time, until the callback has enough (true)
// or the stop time: the picture, or the video's frame at that time as the device reads it (blank when it has none).
// Audio: takes the sound of the input's span, cut in pieces of at most the limit, into stand-in files (a few bytes
// whose length the media shadows tell) named from the output (the output itself, then OUTPUT_1, OUTPUT_2... before
// its extension), then ends with 0 (1 when the input or its length can't be read).
package com.alibaba.marvel.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.java.OnNativeDataCallback;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@Implements(ToolBox.class)
public class ShadowMarvelToolBox {
    /** Frames given when no stop time is set and the media tells no length. */
    private static final int UNBOUNDED_FRAMES = 10;

    @Implementation
    protected static void cGenerateVideoFrame(Map<String, String> param, OnFrameCallback listener) {
        int width = Integer.parseInt(param.get("imgWidth"));
        int height = Integer.parseInt(param.get("imgHeight"));
        float fps = Float.parseFloat(param.get("fps"));
        long start = Long.parseLong(param.get("startTimeUs"));
        long stop = Long.parseLong(param.get("stopTimeUs"));
        long step = (long) (1_000_000L / (fps > 0 ? fps : 1f));
        Thread worker = new Thread(() -> {
            Bitmap picture = BitmapFactory.decodeFile(param.get("path"));
            MediaMetadataRetriever video = new MediaMetadataRetriever();
            try {
                video.setDataSource(param.get("path"));
            } catch (RuntimeException e) {
                video = null;
            }
            String length = video == null ? null : video.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long end = stop < 0 && length != null ? Long.parseLong(length) * 1000 - 1 : stop;
            for (int i = 0; end < 0 ? i < UNBOUNDED_FRAMES : start + i * step <= end; i++) {
                ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
                Bitmap frame = picture != null || video == null ? picture : video.getFrameAtTime(start + i * step);
                if (frame != null) {
                    Bitmap.createScaledBitmap(frame, width, height, true).copy(Bitmap.Config.ARGB_8888, false)
                            .copyPixelsToBuffer(pixels);
                }
                pixels.rewind();
                if (listener.onFrame(pixels, start + i * step, i)) {
                    break;
                }
            }
            listener.onEnd();
        }, "marvel-frames");
        worker.setDaemon(true);
        worker.start();
    }

    @Implementation
    protected static void cSeparateAudio(Map<String, String> param, OnNativeDataCallback listener) {
        Thread worker = new Thread(() -> listener.onEnd(separate(param)), "marvel-separate");
        worker.setDaemon(true);
        worker.start();
    }

    private static int separate(Map<String, String> param) {
        String input = param.get("input");
        String output = param.get("output");
        long startUs = Math.max(0, Long.parseLong(param.get("startTimeUs")));
        long spanUs = Long.parseLong(param.get("endTimeUs"));
        long limitUs = Long.parseLong(param.get("limitDurationUs"));
        if (spanUs <= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(input);
                spanUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000 - startUs;
            } catch (RuntimeException e) {
                return 1;
            } finally {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
            }
        }
        if (!new File(input).isFile() || spanUs <= 0) {
            return 1;
        }
        if (limitUs <= 0) {
            limitUs = spanUs;
        }
        int dot = output.lastIndexOf('.');
        String base = dot > output.lastIndexOf('/') ? output.substring(0, dot) : output;
        String ext = dot > output.lastIndexOf('/') ? output.substring(dot) : "";
        try {
            new File(output).getParentFile().mkdirs();
            for (int i = 0; (long) i * limitUs < spanUs; i++) {
                String piece = i == 0 ? output : base + "_" + i + ext;
                Files.write(new File(piece).toPath(), new byte[] {(byte) 0xff, (byte) 0xf1, 0, 0});
                long pieceUs = Math.min(limitUs, spanUs - (long) i * limitUs);
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(piece),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(pieceUs / 1000));
            }
        } catch (IOException e) {
            return 1;
        }
        return 0;
    }
}
