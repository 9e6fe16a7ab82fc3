/*
 * Creates encoders for a media pipeline from a source MediaFormat, choosing by track type, by the
 * mode fixed at construction and by the flag bits. createEncoder sends video either to a platform
 * MediaCodec encoder with a Surface input (createVideoEncoder) or to a libx264 codec context
 * opened through the ff wrappers, and sends audio to an AAC MediaCodec encoder tuned for recording
 * or for the other modes. MediaCodec video tuning comes from an options MediaFormat seeded per
 * mode in the constructor and replaceable through setVideoMediaCodecOptions. The x264 option
 * string and the export audio bitrate are mutable fields read at each createEncoder call, so
 * setters only affect encoders created afterwards.
 */
package com.taobao.taopai.media;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.ff.CodecContext;
import com.taobao.taopai.media.ff.Dictionary;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.math.MathUtils2;
import com.taobao.tixel.android.os.VersionUtil;

import java.io.IOException;

public class DefaultEncoderFactory implements EncoderFactory {
    private static final String TAG = "EncodeFactory";

    /**
     * Mode values: createEncoder and getVideoMediaCodecOptions treat any value other than these
     * three like MODE_EXPORT.
     */
    public static final int MODE_IMPORT = 0;
    public static final int MODE_EXPORT = 1;
    public static final int MODE_RECORD = 2;

    /**
     * Bit flag: when set, import and export video use MediaCodec instead of libx264; record video
     * always uses MediaCodec regardless of this bit.
     */
    public static final int FLAG_USE_MEDIA_CODEC = 0x1;

    /**
     * Bits per pixel multiplied by width*height in createVideoEncoder, e.g. 1280x720 is 921600
     * pixels, giving about 3,999,744 bps for export and about 15,998,976 bps for record and
     * import.
     */
    public static final float DEFAULT_RECORD_MEDIA_CODEC_BITRATE_PER_PIXEL = 17.36f;
    public static final float DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO = 4.34f;
    /**
     * Both values are used as a GOP in frames and divided by the fixed 30 fps, so export gets
     * 60/30 = 2 s between key frames and record gets 3/30 = 0.1 s.
     */
    public static final int DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP = 60;
    public static final int DEFAULT_RECORD_VIDEO_MEDIA_CODEC_KEYFRAME_INTERVAL = 3;

    public static final int DEFAULT_EXPORT_AUDIO_BITRATE = 128 * 1000;

    /**
     * Parsed into the libx264 option Dictionary after the built-in options have been set; null
     * adds nothing.
     */
    @Nullable
    private String x264EncoderOptions;
    /**
     * Read by createVideoEncoder for "mime", "tixel-g" and "tixel-bitrate-size-ratio"; it is never
     * null, because the constructor seeds it and the setter only stores non-null results.
     */
    @NonNull
    private MediaFormat mVideoMediaCodecOptions;
    private int mExportAudioBitrate = DEFAULT_EXPORT_AUDIO_BITRATE;

    private final int mode;
    private final int flags;

    /**
     * FLAG_USE_REAL_FRAME_RATE writes frame rate and I-frame interval as floats on Android 7.1 and
     * later; FLAG_USE_COLOR_DESCRIPTION makes the libx264 import path take color from a ColorInfo
     * through configureColorMode2.
     */
    public static final int FLAG_USE_REAL_FRAME_RATE = 0x2;
    public static final int FLAG_USE_COLOR_DESCRIPTION = 0x4;

    public DefaultEncoderFactory(int mode, int flags) {
        this.mode = mode;
        this.flags = flags;
        this.mVideoMediaCodecOptions = getVideoMediaCodecOptions(mode);
    }

    /**
     * Maps MediaFormat color fields onto libx264 options: full range becomes "jpeg", limited
     * becomes "mpeg", and three color standards map to primaries names; any other value leaves
     * that option unset, and an "ff-colorspace" string is copied as is when present.
     */
    private void configureColorMode(@NonNull Dictionary dictionary, @NonNull MediaFormat outputFormat)
    {
        int fullRange = MediaFormatUtils.getColorRange(outputFormat);

        switch (fullRange) {
            case MediaFormat.COLOR_RANGE_FULL:
                dictionary.set("color_range", "jpeg");
                break;
            case MediaFormat.COLOR_RANGE_LIMITED:
                dictionary.set("color_range", "mpeg");
                break;
        }

        int colorPrimaries = MediaFormatUtils.getColorStandard(outputFormat);

        switch (colorPrimaries) {
            case MediaFormat.COLOR_STANDARD_BT2020:
                dictionary.set("color_primaries", "bt2020");
                break;
            case MediaFormat.COLOR_STANDARD_BT601_PAL:
                dictionary.set("color_primaries", "bt470bg");
                break;
            case MediaFormat.COLOR_STANDARD_BT709:
                dictionary.set("color_primaries", "bt709");
                break;
            default:
                break;
        }

        String colorspace = MediaFormatUtils.getString(outputFormat, "ff-colorspace");

        if (null != colorspace) {
            dictionary.set("colorspace", colorspace);
        }
    }

    /**
     * fullRange 1 becomes "jpeg", -1 becomes "mpeg", and any other value leaves color_range unset,
     * while colorspace, primaries and transfer are copied from the ColorInfo unconditionally.
     */
    private void configureColorMode2(@NonNull Dictionary dictionary, @NonNull ColorInfo colorInfo)
    {
        String colorRange;

        switch (colorInfo.fullRange) {
            case 1:
                colorRange = "jpeg";
                break;
            case -1:
                colorRange = "mpeg";
                break;
            default:
                colorRange = null;
                break;
        }

        if (null != colorRange) {
            dictionary.set("color_range", colorRange);
        }

        dictionary.set("colorspace", colorInfo.colorModel);
        dictionary.set("color_primaries", colorInfo.colorPrimaries);
        dictionary.set("color_trc", colorInfo.colorTransfer);
    }

    @NonNull
    private MediaCodecContext createAudioEncoderForExport(@NonNull MediaFormat srcFormat)
            throws IOException
    {
        // Both keys must be present, since MediaFormat.getInteger throws for a missing key; a
        // present zero falls back to 48000 Hz and mono.
        int sampleRate, channelCount;
        sampleRate = srcFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = srcFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if (0 == sampleRate) {
            sampleRate = 48000; // best guess
        }
        if (0 == channelCount) {
            channelCount = 1; // best guess
        }

        MediaCodec encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        MediaFormat dstFormat = MediaFormat.createAudioFormat(
                "audio/mp4a-latm",
                sampleRate,
                channelCount
        );

        // Reads the field, so a later setExportAudioBitrate call changes only encoders created
        // after it.
        dstFormat.setInteger(MediaFormat.KEY_BIT_RATE, mExportAudioBitrate);
        dstFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);

        return configureEncoder(encoder, dstFormat);
    }

    @NonNull
    private MediaCodecContext createAudioEncoderForRecord(@NonNull MediaFormat srcFormat)
            throws IOException
    {
        // Unlike the export path there is no fallback for zero values, and the bitrate is the
        // fixed default rather than the settable field.
        int sampleRate, channelCount;
        sampleRate = srcFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = srcFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        MediaCodec encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        MediaFormat dstFormat = MediaFormat.createAudioFormat(
                "audio/mp4a-latm",
                sampleRate,
                channelCount
        );

        dstFormat.setInteger(MediaFormat.KEY_BIT_RATE, DEFAULT_EXPORT_AUDIO_BITRATE);
        dstFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        // Caps each input buffer at 5120 bytes.
        dstFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 5120);

        return configureEncoder(encoder, dstFormat);
    }

    @Nullable
    private CodecContext createFFVideoEncoderForExport(@NonNull MediaFormat srcFormat)
    {
        int width, height;
        // Width and height go through MathUtils2.align2 with 2 before being given to libx264.
        width = MathUtils2.align2(srcFormat.getInteger(MediaFormat.KEY_WIDTH), 2);
        height = MathUtils2.align2(srcFormat.getInteger(MediaFormat.KEY_HEIGHT), 2);

        String codecName = "libx264";
        VideoEncoderContext codecCtx = new VideoEncoderContext(codecName);
        Dictionary options = new Dictionary();
        options.setSize("video_size", width, height);
        // A 1/1,000,000 time base means libx264 timestamps are in microseconds.
        options.setRational("time_base", 1, 1000 * 1000);
        options.set("pixel_format", 25L);
        options.set("flags", "global_header"); // AV_CODEC_FLAG_GLOBAL_HEADER

        configureColorMode(options, srcFormat);

        // Thread count is the core count capped at 6, e.g. 8 cores give 6 threads and 4 cores give
        // 4.
        options.set("threads", Math.min(Runtime.getRuntime().availableProcessors(), 6));

        if (null != x264EncoderOptions) {
            options.parseString(x264EncoderOptions);
        }

        // A nonzero rv means failure: the context is closed and null is returned, while the
        // options Dictionary is closed on both outcomes.
        int rv = codecCtx.open(options);

        if (0 != rv) {
            Logger.formatError(TAG, "failed to create encoder: %s rv=%d", codecName, rv);
            codecCtx.close();
            codecCtx = null;
        }

        options.close();

        return codecCtx;
    }

    @Nullable
    private CodecContext createFFVideoEncoderForImport(@NonNull MediaFormat srcFormat)
    {
        // Same setup as the export path, except that no thread count is set and color handling
        // depends on FLAG_USE_COLOR_DESCRIPTION.
        int width, height;
        width = MathUtils2.align2(srcFormat.getInteger(MediaFormat.KEY_WIDTH), 2);
        height = MathUtils2.align2(srcFormat.getInteger(MediaFormat.KEY_HEIGHT), 2);

        String codecName = "libx264";
        VideoEncoderContext codecCtx = new VideoEncoderContext(codecName);
        Dictionary options = new Dictionary();
        options.setSize("video_size", width, height);
        options.setRational("time_base", 1, 1000 * 1000);
        options.set("pixel_format", 25L);
        options.set("flags", "global_header"); // AV_CODEC_FLAG_GLOBAL_HEADER

        if (0 != (flags & FLAG_USE_COLOR_DESCRIPTION)) {
            configureColorMode2(options, MediaFormatUtils.getColorInfo(srcFormat));
        } else {
            configureColorMode(options, srcFormat);
        }

        if (null != x264EncoderOptions) {
            options.parseString(x264EncoderOptions);
        }

        int rv = codecCtx.open(options);

        if (0 != rv) {
            Logger.formatError(TAG, "failed to create encoder: %s rv=%d", codecName, rv);
            codecCtx.close();
            codecCtx = null;
        }

        options.close();

        return codecCtx;
    }

    @NonNull
    private MediaCodecContext createVideoEncoder(@NonNull MediaFormat srcFormat)
            throws IOException
    {
        // All three tuning values come from mVideoMediaCodecOptions, with the class constants as
        // fallbacks when a key is absent.
        String mime = MediaFormatUtils.getString(mVideoMediaCodecOptions, MediaFormat.KEY_MIME, "video/avc");
        MediaCodec encoder = MediaCodec.createEncoderByType(mime);
        MediaCodecInfo codecInfo = encoder.getCodecInfo();
        float bitratePerPixel = MediaFormatUtils.getFloat(mVideoMediaCodecOptions, "tixel-bitrate-size-ratio", DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO);
        int gop = MediaFormatUtils.getInteger(mVideoMediaCodecOptions, "tixel-g", DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP);
        int width, height, frameRate;
        width = srcFormat.getInteger(MediaFormat.KEY_WIDTH);
        height = srcFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Frame rate is fixed at 30 whatever the source, so the GOP-to-seconds conversion always
        // divides by 30.
        frameRate = 30;
        // e.g. a GOP of 60 gives 2.0 s and a GOP of 3 gives 0.1 s; setKeyframeInterval rounds this
        // unless float values are allowed.
        float keyframeInterval = gop * 1.0f / frameRate;

        MediaFormat dstFormat = MediaCodecSupport.createVideoFormat(codecInfo, mime, width, height);
        dstFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        int bitrate = (int) (bitratePerPixel * width * height);

        // An explicit bitrate in srcFormat replaces the per-pixel estimate.
        if (srcFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitrate = srcFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        setKeyframeInterval(dstFormat, keyframeInterval, frameRate);
        dstFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        dstFormat.setInteger("latency", 0);

        // Called after the bitrate is final, so the suggested level is derived from the bitrate
        // actually configured.
        setProfileLevel(dstFormat, codecInfo, mime, width, height, frameRate, bitrate);

        return configureEncoder(encoder, dstFormat);
    }

    /** Configures the encoder for dstFormat; one that can't be configured is released. */
    @NonNull
    private static MediaCodecContext configureEncoder(MediaCodec encoder, MediaFormat dstFormat) {
        try {
            encoder.configure(dstFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (RuntimeException e) {
            encoder.release();
            throw e;
        }
        return new MediaCodecContext(encoder, dstFormat);
    }

    @NonNull
    private static MediaFormat getVideoMediaCodecOptions(int mode) {
        // Seeds the MediaCodec video options per mode; import shares the record GOP and bitrate
        // ratio.
        MediaFormat format = new MediaFormat();
        format.setString("mime", "video/avc");

        final int gop;
        final float bitratePerPixel;

        switch (mode) {
            case MODE_IMPORT:
            case MODE_RECORD:
                gop = DEFAULT_RECORD_VIDEO_MEDIA_CODEC_KEYFRAME_INTERVAL;
                bitratePerPixel = DEFAULT_RECORD_MEDIA_CODEC_BITRATE_PER_PIXEL;
                break;
            case MODE_EXPORT:
            default:
                gop = DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_GOP;
                bitratePerPixel = DEFAULT_EXPORT_VIDEO_MEDIA_CODEC_BITRATE_SIZE_RATIO;
                break;
        }

        format.setInteger("tixel-g", gop);
        format.setFloat("tixel-bitrate-size-ratio", bitratePerPixel);
        return format;
    }

    private void setKeyframeInterval(@NonNull MediaFormat format, float keyframeInterval, float frameRate) {
        // The float path needs both FLAG_USE_REAL_FRAME_RATE and Android 7.1 or later; otherwise
        // integer keys are written.
        boolean useFloat = 0 != (flags & FLAG_USE_REAL_FRAME_RATE) && VersionUtil.isNougatMr1OrLater();

        if (useFloat) {
            format.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, keyframeInterval);
        } else {
            // Rounds half up and never goes below 1 s: 0.1 s becomes (int) 0.6 = 0 and then 1, and
            // 2.0 s stays 2.
            int keyframeIntervalSecond = (int) (keyframeInterval + 0.5f);
            if (keyframeIntervalSecond <= 0) {
                keyframeIntervalSecond = 1;
            }
            int keyframeFrameRate = (int) (frameRate + 0.5f);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, keyframeFrameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyframeIntervalSecond);
        }
    }

    private void setProfileLevel(MediaFormat format, MediaCodecInfo codecInfo, String mime, int width, int height, int frameRate, int bitrate) {
        MediaCodecInfo.CodecProfileLevel profileLevel;
        // With no profile/level found, only a warning is logged and the profile and level keys
        // stay unset.
        profileLevel = MediaCodecSupport.findHighestProfileLevel(codecInfo, mime, format);

        if (null == profileLevel) {
            Logger.formatWarn(
                    TAG,
                    "no profile/level found for %s",
                    mime
            );
        } else {
            int maxLevel = MediaFormatUtils.getSuggestedLevel(
                    mime,
                    width,
                    height,
                    frameRate,
                    bitrate
            );

            format.setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile);
            // The level is the lower of the codec's highest supported level and the level
            // suggested for this size, frame rate and bitrate.
            format.setInteger(
                    MediaFormat.KEY_LEVEL,
                    Math.min(
                            maxLevel,
                            profileLevel.level
                    )
            );
        }
    }

    @NonNull
    @Override
    public Object createEncoder(@NonNull MediaFormat srcFormat) throws IOException {
        // Returns a MediaCodecContext for the MediaCodec paths or a CodecContext for the libx264
        // paths, so callers must check the type.
        String mime = srcFormat.getString(MediaFormat.KEY_MIME);

        if (MediaFormatUtils.isVideo(mime)) {
            switch (mode) {
                case MODE_RECORD:
                    return createVideoEncoder(srcFormat);

                case MODE_IMPORT:
                    if (0 < (flags & FLAG_USE_MEDIA_CODEC)) {
                        return createVideoEncoder(srcFormat);
                    } else {
                        return createFFVideoEncoderForImport(srcFormat);
                    }

                case MODE_EXPORT:
                default:
                    if (0 < (flags & FLAG_USE_MEDIA_CODEC)) {
                        return createVideoEncoder(srcFormat);
                    } else {
                        return createFFVideoEncoderForExport(srcFormat);
                    }
            }
        } else if (MediaFormatUtils.isAudio(mime)) {
            // Every mode except MODE_RECORD, including unknown ones, uses the export audio
            // settings.
            if (mode != MODE_RECORD) {
                return createAudioEncoderForExport(srcFormat);
            } else {
                return createAudioEncoderForRecord(srcFormat);
            }
        }

        // Reached only when the mime is neither video nor audio, including when srcFormat has no
        // mime.
        throw new IllegalArgumentException("mime: " + mime);
    }

    public void setExportAudioBitrate(int audioBitrate) {
        this.mExportAudioBitrate = audioBitrate;
    }

    public void setVideoMediaCodecOptions(@Nullable String videoMediaCodecOptions) {
        // When parsing yields null, the previous options stay in place.
        MediaFormat format = MediaFormatUtils.parseMediaFormatQuery(videoMediaCodecOptions);
        if (format != null) {
            this.mVideoMediaCodecOptions = format;
        }
    }

    public void setX264EncoderOptions(@Nullable String x264EncoderOptions) {
        this.x264EncoderOptions = x264EncoderOptions;
    }
}
