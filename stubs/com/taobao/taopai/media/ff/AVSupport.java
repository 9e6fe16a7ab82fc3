// Stand-in for the ffmpeg bindings (native, not in this build): the sample format and channel layout numbers, and the formats of an encoder context.
package com.taobao.taopai.media.ff;

import android.media.AudioFormat;
import android.media.MediaFormat;

public class AVSupport {
    public static final int AV_SAMPLE_FMT_U8 = 0;
    public static final int AV_SAMPLE_FMT_S16 = 1;
    public static final int AV_SAMPLE_FMT_FLT = 3;
    public static final long AV_CH_LAYOUT_MONO = 0x4;
    public static final long AV_CH_LAYOUT_STEREO = 0x3;

    /** The sample format of an android PCM encoding, or -1. */
    public static int getSampleFormatFromAndroid(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return AV_SAMPLE_FMT_U8;
            case AudioFormat.ENCODING_PCM_16BIT:
                return AV_SAMPLE_FMT_S16;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return AV_SAMPLE_FMT_FLT;
            default:
                return -1;
        }
    }

    public static int fromAndroidSampleFormat(int encoding) {
        return getSampleFormatFromAndroid(encoding);
    }

    /** The usual layout of a channel count, or 0 when there is none. */
    public static long getDefaultChannelLayout(int channelCount) {
        switch (channelCount) {
            case 1:
                return AV_CH_LAYOUT_MONO;
            case 2:
                return AV_CH_LAYOUT_STEREO;
            default:
                return 0;
        }
    }

    public static MediaFormat createInputFormat(VideoEncoderContext context) {
        return MediaFormat.createVideoFormat("video/raw", context.getWidth(), context.getHeight());
    }

    public static MediaFormat createOutputFormat(VideoEncoderContext context) {
        return MediaFormat.createVideoFormat("video/avc", context.getWidth(), context.getHeight());
    }
}
