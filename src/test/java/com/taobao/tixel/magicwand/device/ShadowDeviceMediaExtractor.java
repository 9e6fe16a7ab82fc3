// Stand-in for the device's media extractor (Robolectric's, for every run): a video that the media retriever reads (a
// clip written the project's way, or the marvel exporter stand-in's video, wherever it was moved) has a video track of
// the size and length its header tells, as a device's extractor reads the tracks of a video file.
package com.taobao.tixel.magicwand.device;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.alibaba.marvel.ShadowMarvelExporter;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaExtractor.class)
public class ShadowDeviceMediaExtractor extends ShadowMediaExtractor {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        ShadowMarvelExporter.describeExported(path);
        ShadowDeviceMediaMetadataRetriever.describeMoved(path);
        DataSource source = DataSource.toDataSource(path);
        Map<DataSource, ?> tracks = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
        Map<DataSource, Map<Integer, String>> all = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "metadata");
        Map<Integer, String> header = all.get(source);
        if (!tracks.containsKey(source) && header != null && header.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) != null) {
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                    Integer.parseInt(header.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(header.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            video.setLong(MediaFormat.KEY_DURATION, Long.parseLong(header.get(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000);
            addTrack(source, video, new byte[] {0, 0, 0, 24});
        }
        super.setDataSource(path);
    }
}
