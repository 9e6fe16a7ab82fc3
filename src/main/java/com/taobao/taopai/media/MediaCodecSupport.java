/*
 * Static helpers for setting up a MediaCodec video encoder. One sizes a video format to the
 * encoder's alignment and adds crop keys when the size changed. Another reads the codec info for a
 * MIME type by creating and releasing an encoder. The rest choose a profile-level entry,
 * preferring the highest level of the best AVC profile allowed by the format's latency setting.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Nullable;

import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.math.MathUtils2;

import java.io.IOException;

public class MediaCodecSupport {

    /**
     * On API 21 and later, width and height pass through MathUtils2.align2 with the encoder's
     * alignment. A crop key holding the original size is added only when alignment changed that
     * dimension. For example, if 1080 becomes 1088, crop-bottom is set to 1080. Below API 21 the
     * size is used as given, with no crop keys.
     */
    public static MediaFormat createVideoFormat(MediaCodecInfo codecInfo, String mimeType, int width, int height) {
        int alignedWidth = width;
        int alignedHeight = height;

        final MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);

        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            final MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();

            final int widthAlignment = videoCapabilities.getWidthAlignment();
            final int heightAlignment = videoCapabilities.getHeightAlignment();

            alignedWidth = MathUtils2.align2(width, widthAlignment);
            alignedHeight = MathUtils2.align2(height, heightAlignment);
        }

        final MediaFormat encoderFormat = MediaFormat.createVideoFormat(mimeType, alignedWidth, alignedHeight);

        if (alignedWidth != width) {
            encoderFormat.setInteger("crop-right", width);
        }

        if (alignedHeight != height) {
            encoderFormat.setInteger("crop-bottom", height);
        }

        return encoderFormat;
    }

    /**
     * Creates a real encoder only to read its info. finally releases it even if getCodecInfo
     * throws; IOException from creation propagates.
     */
    public static MediaCodecInfo findEncoderByType(String mimeType) throws IOException {
        MediaCodec mediaCodec = MediaCodec.createEncoderByType(mimeType);

        try {
            return mediaCodec.getCodecInfo();
        } finally {
            mediaCodec.release();
        }
    }

    @Nullable
    public static CodecProfileLevel findHighestAVCLevel(@Nullable CodecProfileLevel[] codecProfileLevels, int preferProfile) {
        if (null == codecProfileLevels) return null;
        CodecProfileLevel best = null;
        for (CodecProfileLevel p : codecProfileLevels) {
            if (preferProfile == p.profile) {
                if (null == best) best = p;
                if (best.level < p.level) {
                    best = p;
                }
            }
        }
        return best;
    }

    public static CodecProfileLevel findHighestAVCProfileLevel(@Nullable CodecProfileLevel[] codecProfileLevels, MediaFormat encoderFormat) {
        // A missing latency key reads as -1, which counts as medium latency. Only an explicit 0
        // skips High and Main and goes straight to Baseline, and the result can still be null.
        final boolean mediumLatency = MediaFormatUtils.getInteger(encoderFormat, MediaFormat.KEY_LATENCY, -1) != 0;
        if (mediumLatency) {
            CodecProfileLevel b = findHighestAVCLevel(codecProfileLevels, CodecProfileLevel.AVCProfileHigh);
            if (null != b) {
                return b;
            }
        }

        if (mediumLatency) {
            CodecProfileLevel b = findHighestAVCLevel(codecProfileLevels, CodecProfileLevel.AVCProfileMain);
            if (null != b) {
                return b;
            }
        }

        return findHighestAVCLevel(codecProfileLevels, CodecProfileLevel.AVCProfileBaseline);
    }

    @Nullable
    public static CodecProfileLevel findHighestProfileLevel(@Nullable MediaCodecInfo codecInfo, String mimeType, MediaFormat encoderFormat) {
        if (null == codecInfo) return null;
        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(mimeType);

        if (null == codecCapabilities) {
            return null;
        }

        switch (mimeType) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                return findHighestAVCProfileLevel(codecCapabilities.profileLevels, encoderFormat);

            default:
                return null;
        }
    }

    /**
     * True as soon as any entry has the profile, whatever its level; false for a null or empty
     * array.
     */
    public static boolean isProfileSupported(@Nullable CodecProfileLevel[] codecProfileLevels, int profile) {
        if (null == codecProfileLevels) return false;
        for (CodecProfileLevel p : codecProfileLevels) {
            if (profile == p.profile) {
                return true;
            }
        }
        return false;
    }
}
