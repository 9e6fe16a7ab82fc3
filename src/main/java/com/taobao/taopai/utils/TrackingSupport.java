package com.taobao.taopai.utils;

import android.media.MediaFormat;

import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns what a muxer wrote into the track description kept in tracking records.
 */
public class TrackingSupport {

    /**
     * A track group whose extras hold the format's mime type, size, bit rate, frame rate and frame
     * count, and whose out point is the format's duration in seconds.
     */
    public static TrackGroup toTrackTree(MediaFormat format) {
        TrackGroup group = new DefaultTixelDocument(null).createNode(TrackGroup.class);
        Map<String, String> extras = new HashMap<>();
        if (format != null) {
            if (format.containsKey(MediaFormat.KEY_MIME)) {
                extras.put("mime", format.getString(MediaFormat.KEY_MIME));
            }
            extras.put("width", String.valueOf(MediaFormatSupport.getWidth(format, -1)));
            extras.put("height", String.valueOf(MediaFormatSupport.getHeight(format, -1)));
            extras.put("bitrate", String.valueOf(MediaFormatSupport.getBitrate(format, -1)));
            extras.put("frame-rate", String.valueOf(MediaFormatSupport.getFrameRateF(format, -1)));
            extras.put("frame-count", String.valueOf(
                    MediaFormatSupport.getLong(format, MediaFormatSupport.KEY_FRAME_COUNT, -1)));
            long duration = MediaFormatSupport.getDuration(format, 0);
            group.setOutPoint(duration / 1000000f);
        }
        group.setExtras(extras);
        return group;
    }
}
