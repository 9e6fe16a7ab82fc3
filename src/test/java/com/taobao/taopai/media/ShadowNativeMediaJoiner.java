// Stand-in for the native media joiner: joins the appended parts of stand-in clips into one stand-in clip at the
// output path, as long and as large as the parts together, of the first part's picture size, holding each part's
// frames shifted to the part's place in the output (a part, as MediaTasks appends a MediaSegment, covers beginUs to
// endUs of the output and is read from its clip from sourceUs on).
package com.taobao.taopai.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(NativeMediaJoiner.class)
public class ShadowNativeMediaJoiner {
    private static final Map<Long, String> outputs = new HashMap<>();
    private static final Map<Long, List<long[]>> parts = new HashMap<>();
    private static final Map<Long, Map<Long, Bitmap>> frames = new HashMap<>();
    private static final Map<Long, String> firsts = new HashMap<>();
    private static long next = 1;

    @Implementation
    protected static synchronized long nInitialize(String path) {
        long handle = next++;
        outputs.put(handle, path);
        parts.put(handle, new ArrayList<>());
        frames.put(handle, new TreeMap<>());
        return handle;
    }

    @Implementation
    protected static synchronized int nConfigure(long handle, String firstPath) {
        firsts.put(handle, firstPath);
        return 0;
    }

    @Implementation
    protected static synchronized int nAppend(long handle, String path, long beginUs, long endUs, long sourceUs) {
        if (!new java.io.File(path).isFile()) {
            return -2;
        }
        parts.get(handle).add(new long[] {beginUs, endUs, new java.io.File(path).length()});
        frames.get(handle).putAll(partFrames(path, beginUs, endUs, sourceUs));
        return 0;
    }

    @Implementation
    protected static synchronized int nFinish(long handle) {
        long durationUs = 0;
        long size = 0;
        for (long[] part : parts.get(handle)) {
            durationUs += part[1] - part[0];
            size += part[2];
        }
        MediaMetadataRetriever first = new MediaMetadataRetriever();
        try {
            first.setDataSource(firsts.get(handle));
            int width = Integer.parseInt(first.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(first.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            ShadowMediaCodecRecorderAdapter.writeClip(outputs.get(handle), durationUs, width, height, size, frames.get(handle));
            return 0;
        } catch (IOException | RuntimeException e) {
            return -5;
        } finally {
            try {
                first.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The clip's frames from sourceUs on, for as long as the part lasts, each at beginUs plus its time after sourceUs;
     * the part starts with the frame shown at sourceUs (the one at or before it, else the next), as a device decodes
     * from the key frame.
     */
    public static Map<Long, Bitmap> partFrames(String path, long beginUs, long endUs, long sourceUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            return new TreeMap<>();
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        Map<DataSource, Map<Long, Bitmap>> all = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "frames");
        TreeMap<Long, Bitmap> byTime = new TreeMap<>(all.getOrDefault(DataSource.toDataSource(path), new TreeMap<>()));
        Map<Long, Bitmap> out = new TreeMap<>();
        long sourceEndUs = sourceUs + Math.max(endUs - beginUs, 1);
        Map.Entry<Long, Bitmap> first = byTime.floorEntry(sourceUs);
        if (first == null) {
            first = byTime.ceilingEntry(sourceUs);
        }
        if (first != null && first.getKey() < sourceEndUs) {
            out.put(beginUs, first.getValue());
        }
        byTime.subMap(sourceUs, false, sourceEndUs, false).forEach((time, frame) -> out.put(beginUs + time - sourceUs, frame));
        return out;
    }

    @Implementation
    protected static synchronized void nClose(long handle) {
        outputs.remove(handle);
        frames.remove(handle);
        parts.remove(handle);
        firsts.remove(handle);
    }
}
