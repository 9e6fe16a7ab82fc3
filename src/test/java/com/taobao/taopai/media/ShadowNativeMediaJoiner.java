// Stand-in for the native media joiner: joins the appended parts of stand-in clips into one stand-in clip at the
// output path, as long and as large as the parts together, of the first part's picture size.
package com.taobao.taopai.media;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeMediaJoiner.class)
public class ShadowNativeMediaJoiner {
    private static final Map<Long, String> outputs = new HashMap<>();
    private static final Map<Long, List<long[]>> parts = new HashMap<>();
    private static final Map<Long, String> firsts = new HashMap<>();
    private static long next = 1;

    @Implementation
    protected static synchronized long nInitialize(String path) {
        long handle = next++;
        outputs.put(handle, path);
        parts.put(handle, new ArrayList<>());
        return handle;
    }

    @Implementation
    protected static synchronized int nConfigure(long handle, String firstPath) {
        firsts.put(handle, firstPath);
        return 0;
    }

    @Implementation
    protected static synchronized int nAppend(long handle, String path, long beginUs, long endUs, long outputUs) {
        if (!new java.io.File(path).isFile()) {
            return -2;
        }
        parts.get(handle).add(new long[] {beginUs, endUs, new java.io.File(path).length()});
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
            ShadowMediaCodecRecorderAdapter.writeClip(outputs.get(handle), durationUs, width, height, size);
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

    @Implementation
    protected static synchronized void nClose(long handle) {
        outputs.remove(handle);
        parts.remove(handle);
        firsts.remove(handle);
    }
}
