/*
 * Decides whether two audio formats match by comparing four properties: channel mask, channel
 * count, sample encoding and sample rate.
 */
package com.taobao.taopai.util;

import android.media.MediaFormat;

import com.taobao.tixel.android.media.MediaFormatUtils;

public class AudioUtil {
    public static boolean isAudioFormatEqual(MediaFormat source, MediaFormat target) {
        // A difference in any one of the four returns false. Other properties, such as mime type
        // or bit rate, are not compared.
        if (MediaFormatUtils.getAudioChannelMask(source) != MediaFormatUtils.getAudioChannelMask(target)
                || MediaFormatUtils.getAudioChannelCount(source) != MediaFormatUtils.getAudioChannelCount(target)
                || MediaFormatUtils.getAudioSampleEncoding(source) != MediaFormatUtils.getAudioSampleEncoding(target)
                || MediaFormatUtils.getAudioSampleRate(source) != MediaFormatUtils.getAudioSampleRate(target)) {
            return false;
        }
        return true;
    }
}
