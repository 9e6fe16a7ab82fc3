// Stand-in for the device's media metadata retriever (Robolectric's, for every run): asked for a frame at a time, it
// answers the frame nearest that time among those the media holds (the one at or before it, else the next), as a
// device decodes the key frame nearest the asked time; Robolectric's answers only a frame at exactly that time. A video
// the marvel exporter stand-in wrote tells its size, length and first frame.
package com.taobao.tixel.magicwand.device;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alibaba.marvel.ShadowMarvelExporter;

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
        super.setDataSource(path);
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
