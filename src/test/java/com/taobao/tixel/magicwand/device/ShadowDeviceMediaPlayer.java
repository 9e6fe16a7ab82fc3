// Stand-in for the device's media player (Robolectric's player, for every run): it plays the media the device can read,
// a file or a source (a file or stream) whose header the media retriever reads, for the length the retriever reads, and once prepared it
// reports the video's size as the retriever reads it (a device's player reads the same header).
package com.taobao.tixel.magicwand.device;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.alibaba.marvel.ShadowMarvelExporter;

import java.io.File;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {
    @Override
    public void doSetDataSource(DataSource source) {
        ShadowMarvelExporter.describeExported(ReflectionHelpers.getField(source, "dataSource")); // the exporter's video
        ShadowDeviceMediaMetadataRetriever.describeMoved(ReflectionHelpers.getField(source, "dataSource"));
        ShadowDeviceMediaMetadataRetriever.describeWave(ReflectionHelpers.getField(source, "dataSource"));
        if (getMediaInfo(source) == null && (header(source) != null
                || new File(ReflectionHelpers.<String>getField(source, "dataSource")).isFile())) {
            addMediaInfo(source, new MediaInfo(read(source, MediaMetadataRetriever.METADATA_KEY_DURATION), 0));
        }
        super.doSetDataSource(source);
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return isPrepared() ? read(getDataSource(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) : 0;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return isPrepared() ? read(getDataSource(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) : 0;
    }

    /** A media of length 0 has nothing to loop: played, it completes (Robolectric's player would restart it at once, forever). */
    @Implementation
    @Override
    protected boolean isLooping() {
        return super.isLooping() && (getMediaInfo() == null || getDurationRaw() > 0);
    }

    /** The values that the media retriever reads from the source's header, or null when it reads none. */
    private static Map<Integer, String> header(DataSource source) {
        Map<DataSource, Map<Integer, String>> all = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "metadata");
        return all.get(source);
    }

    private static int read(DataSource source, int key) {
        Map<Integer, String> values = header(source);
        String value = values == null ? null : values.get(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
