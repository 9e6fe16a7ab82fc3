// Stand-in for the device's media metadata retriever (Robolectric's, for every run): asked for a frame at a time, it
// answers the frame nearest that time among those the media holds (the one at or before it, else the next), as a
// device decodes the key frame nearest the asked time; Robolectric's answers only a frame at exactly that time. A video
// the marvel exporter stand-in wrote tells its size, length and first frame.
package com.taobao.tixel.magicwand.device;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alibaba.marvel.ShadowMarvelExporter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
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
     * A stand-in clip that was renamed after it was written reads as it did: such a clip names, after its first four
     * bytes, the path it was written at, whose metadata and frames it carries along (as a device reads its header).
     */
    public static void describeMoved(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() <= 4) {
            return;
        }
        byte[] head = new byte[(int) Math.min(file.length(), 4096)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(head);
        } catch (IOException e) {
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
}
