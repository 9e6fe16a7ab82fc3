package com.alibaba.marvel.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.alibaba.marvel.java.VideoEncodeFormat;

/** Picks the video encoder an export can use on this device. */
public class CodecUtils {

    public enum EncodeType {
        kH264Software,
        kH264Hardware,
        kH265Hardware
    }

    /**
     * H.265 is kept only when the device has a hardware HEVC encoder; software encoding is
     * always H.264; otherwise H.264 on the hardware encoder.
     */
    public static EncodeType getEncodeType(VideoEncodeFormat format, boolean softwareCodec) {
        if (softwareCodec) {
            return EncodeType.kH264Software;
        }
        if (format == VideoEncodeFormat.H265 && hasHardwareEncoder(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
            return EncodeType.kH265Hardware;
        }
        return hasHardwareEncoder(MediaFormat.MIMETYPE_VIDEO_AVC) ? EncodeType.kH264Hardware : EncodeType.kH264Software;
    }

    static boolean hasHardwareEncoder(String mime) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= 29 && !info.isHardwareAccelerated()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }
}
