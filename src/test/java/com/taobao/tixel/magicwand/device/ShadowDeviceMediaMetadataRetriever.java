// Stand-in for the device's media metadata retriever (Robolectric's, for every run): asked for a frame at a time, it
// answers the frame nearest that time among those the media holds (the one at or before it, else the next), as a
// device decodes the key frame nearest the asked time; Robolectric's answers only a frame at exactly that time. A video
// the marvel exporter stand-in wrote tells its size, length and first frame. A file's URI reads as the file.
package com.taobao.tixel.magicwand.device;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alibaba.marvel.ShadowMarvelExporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaMetadataRetriever.class)
public class ShadowDeviceMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    /** A video that the marvel exporter stand-in wrote carries what a device reads from it (wherever it was copied). */
    @Implementation
    @Override
    protected void setDataSource(String path) {
        ShadowMarvelExporter.describeExported(path);
        describeMoved(path);
        super.setDataSource(path);
    }

    /**
     * A stand-in clip that was renamed, or uploaded and is streamed from this machine, after it was written reads as it
     * did: such a clip names, after its first four bytes, the path it was written at, whose metadata and frames it
     * carries along (as a device reads its header).
     */
    public static void describeMoved(String path) {
        byte[] head = path == null ? null : head(path, 4096);
        if (head == null || head.length <= 4) {
            return;
        }
        int end = 4;
        while (end < head.length && head[end] != 0) {
            end++;
        }
        String written = new String(head, 4, end - 4, StandardCharsets.UTF_8);
        Map<DataSource, Map<Integer, String>> metadata = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "metadata");
        Map<DataSource, Map<Long, Bitmap>> frames = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "frames");
        DataSource from = DataSource.toDataSource(written);
        DataSource to = DataSource.toDataSource(path);
        if (written.equals(path) || !metadata.containsKey(from) || metadata.containsKey(to)) {
            return;
        }
        metadata.get(from).forEach((key, value) -> ShadowMediaMetadataRetriever.addMetadata(to, key, value));
        frames.getOrDefault(from, new TreeMap<>()).forEach((time, frame) -> ShadowMediaMetadataRetriever.addFrame(to, time, frame));
    }

    /**
     * A WAV file or stream (the server replacement's videos are tones) tells its length in its header: a path, or a URL
     * of this machine (a device streams any; runs here reach no other host).
     */
    public static void describeWave(String source) {
        Map<DataSource, Map<Integer, String>> metadata = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "metadata");
        byte[] head = source == null || metadata.containsKey(DataSource.toDataSource(source)) ? null : head(source, 44);
        if (head == null || head.length < 44) {
            return;
        }
        ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        if (header.getInt(0) == 0x46464952 && header.getInt(8) == 0x45564157 && header.getInt(28) > 0) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(source), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(header.getInt(40) * 1000L / header.getInt(28)));
        }
    }

    /** The first bytes (at most max) of a file, or of a stream of this machine (runs here reach no other host), else null. */
    private static byte[] head(String source, int max) {
        try {
            URL url = source.contains("://") ? new URL(source) : new File(source).toURI().toURL();
            if (!url.getProtocol().equals("file") && !url.getHost().matches("localhost|127\\.[0-9.]+|\\[::1]")) {
                return null;
            }
            try (InputStream in = url.openStream()) {
                return in.readNBytes(max);
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Map<DataSource, Map<Long, Bitmap>> all = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "frames");
        Map<Long, Bitmap> frames = all.get(ReflectionHelpers.<DataSource>getField(this, "dataSource"));
        if (frames == null || frames.isEmpty()) {
            return null;
        }
        TreeMap<Long, Bitmap> byTime = new TreeMap<>(frames);
        Map.Entry<Long, Bitmap> frame = byTime.floorEntry(timeUs);
        if (frame == null) {
            frame = byTime.ceilingEntry(timeUs);
        }
        return frame.getValue().copy(frame.getValue().getConfig(), true);
    }

    /** A file's URI reads as the file (Robolectric's keeps what it was told of a path apart from the path's URI). */
    @Implementation
    @Override
    protected void setDataSource(android.content.Context context, android.net.Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            setDataSource(uri.getPath());
        } else {
            super.setDataSource(context, uri);
        }
    }
}
