package com.taobao.taopai.media;

import android.media.MediaFormat;

/**
 * Reads and writes MediaFormat entries; the audio fields read 0 when the format does not carry
 * them, the others the given default.
 */
public class MediaFormatSupport {

    public static int getAudioSampleRate(MediaFormat format) {
        return format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
    }

    public static int getAudioChannelCount(MediaFormat format) {
        return format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
    }

    /**
     * Number of frames of a track, set by the importers and exporters for tracking.
     */
    public static final String KEY_FRAME_COUNT = "tp-frame-count";

    public static long getLong(MediaFormat format, String key, long defaultValue) {
        if (format == null || !format.containsKey(key)) {
            return defaultValue;
        }
        try {
            return format.getLong(key);
        } catch (ClassCastException e) {
            return format.getInteger(key);
        }
    }

    public static int getInteger(MediaFormat format, String key, int defaultValue) {
        if (format == null || !format.containsKey(key)) {
            return defaultValue;
        }
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return (int) format.getLong(key);
        }
    }

    public static int getBitrate(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_BIT_RATE, defaultValue);
    }

    /**
     * The frame rate, whether the format keeps it as an integer or as a float.
     */
    public static float getFrameRateF(MediaFormat format, float defaultValue) {
        if (format == null || !format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return defaultValue;
        }
        try {
            return format.getFloat(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
    }

    public static int getWidth(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_WIDTH, defaultValue);
    }

    public static int getHeight(MediaFormat format, int defaultValue) {
        return getInteger(format, MediaFormat.KEY_HEIGHT, defaultValue);
    }

    /**
     * The duration in microseconds.
     */
    public static long getDuration(MediaFormat format, long defaultValue) {
        return getLong(format, MediaFormat.KEY_DURATION, defaultValue);
    }

    public static void setFrameCount(MediaFormat format, long frameCount) {
        format.setLong(KEY_FRAME_COUNT, frameCount);
    }
}
