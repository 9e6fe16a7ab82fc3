/*
 * Reads typed values out of Android MediaFormat objects with fallbacks. It also converts between
 * the platform's color standard, transfer and range constants and the numeric primaries,
 * transfer-characteristic and colorspace codes kept under the ff- and tixel- keys. Color data
 * moves in two steps: applyColorFromCodecConfig parses the codec config buffer of an AVC or HEVC
 * format and writes whichever color keys are still missing, then getColorInfo folds both key
 * families into one ColorInfo. Other helpers pick an AVC level from frame size and rate, size PCM
 * samples, derive cropped and rotated dimensions, and build a format from a URL-style query
 * string.
 */
package com.taobao.tixel.android.media;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.math.MathUtils2;
import com.taobao.tixel.media.ElementaryStreamSupport;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaFormatUtils
{
    /**
     * The three key lists are the only keys parseMediaFormatQuery copies, each parsed as the type
     * its list names.
     */
    private static final String[] stringKeys={MediaFormat.KEY_MIME};
    private static final String[] floatKeys={"tixel-bitrate-size-ratio"};
    private static final String[] intKeys={"tixel-g", "latency"};

    public static int getColorTransfer(MediaFormat format)
    {
        return getInteger(format, MediaFormat.KEY_COLOR_TRANSFER, 0);
    }

    public static void copyMissingColorInfo(
        final MediaFormat target,
        final MediaFormat source
    ) {
        // Only keys that are absent in the target and present in the source are copied, so values
        // the target already has always win. Each value is read and written as an integer.
        String[] keys = {
            MediaFormat.KEY_COLOR_RANGE,
            MediaFormat.KEY_COLOR_STANDARD,
            MediaFormat.KEY_COLOR_TRANSFER,
            "ff-colorspace",
            "tixel-color-primaries",
            "tixel-color-transfer-charcs",
        };
        for (final String key : keys) {
            if (!target.containsKey(key) && source.containsKey(key)) {
                target.setInteger(key, source.getInteger(key));
            }
        }
    }

    @NonNull
    public static ColorInfo getColorInfo(@NonNull final MediaFormat format) {
        // Here 2 serves as the "not set" value: each of the three codes that is still 2 after
        // reading is filled in from the platform color keys below.
        int colorspace = getInteger(format, "ff-colorspace", 2);
        int charcs = getInteger(format, "tixel-color-transfer-charcs", 2);
        int primaries = getInteger(format, "tixel-color-primaries", 2);
        int color_standard = getColorStandard(format);

        // Example: a format with only KEY_COLOR_STANDARD set to BT709 gives primaries 1 and
        // colorspace 1. With no transfer key, getColorTransfer returns 0, which
        // colorTransferToCharcs maps back to 2.
        if (2 == primaries) {
            primaries = colorStandardToPrimaries(color_standard);
        }
        if (2 == colorspace) {
            colorspace = colorStandardToColorspace(color_standard);
        }
        if (2 == charcs) {
            charcs = colorTransferToCharcs(getColorTransfer(format));
        }

        int range = colorRangeToEnum(getColorRange(format));

        return new ColorInfo(
            range,
            colorspace,
            primaries,
            charcs
        );
    }

    /**
     * set color info from h264 / h265 sps
     */
    public static void applyColorFromCodecConfig(
        @NonNull final MediaFormat format
    ) throws IOException {
        // Only AVC and HEVC formats are touched; any other media type leaves the format unchanged.
        switch (getMediaType(format, null)) {
        case MediaFormat.MIMETYPE_VIDEO_AVC:
            parseAvcColorConfig(format);
            break;
        case MediaFormat.MIMETYPE_VIDEO_HEVC:
            parseHevcColorConfig(format);
            break;
        }
    }

    static void parseAvcColorConfig(MediaFormat format) throws IOException {
        final ByteBuffer sps
            = ElementaryStreamSupport.parseStream(
                1,
                format.getByteBuffer("csd-0")
            );

        // The range is the one field whose "nothing read" value is Integer.MAX_VALUE rather than
        // 2, so a read value of 2 still counts here.
        int range = ElementaryStreamSupport.readU8(
            sps, 1, 1, Integer.MAX_VALUE); // ? 未读到
        if (Integer.MAX_VALUE != range && !format.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
            // Any nonzero flag becomes COLOR_RANGE_FULL and zero becomes COLOR_RANGE_LIMITED, the
            // same mapping the HEVC path uses.
            range = range != 0 ? MediaFormat.COLOR_RANGE_FULL : MediaFormat.COLOR_RANGE_LIMITED;
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, range);
        }

        int colorspace = ElementaryStreamSupport.readU8(
            sps, 1, 2, 2);
        if (2 != colorspace && !format.containsKey("ff-colorspace")) {
            format.setInteger("ff-colorspace", colorspace);
        }

        int primaries = ElementaryStreamSupport.readU8(
            sps, 1, 4, 2);
        // A read primaries code is stored as is, and also translated into a platform color
        // standard if that key is missing. The variable colorspace is reused to hold the standard.
        // A code that primariesToColorStandard does not know is stored as standard 0.
        if (2 != primaries) {
            if (!format.containsKey("tixel-color-primaries")) {
                format.setInteger("tixel-color-primaries", primaries);
            }
            if (!format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                colorspace = primariesToColorStandard(primaries);
                format.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorspace);
            }
        }

        int charcs = ElementaryStreamSupport.readU8(
            sps, 1, 3, 2);
        // Same pattern as the primaries: the raw code is kept under the tixel key, and its
        // platform transfer, or 0 for an unknown code, fills KEY_COLOR_TRANSFER only when that key
        // is absent.
        if (2 != charcs) {
            if (!format.containsKey("tixel-color-transfer-charcs")) {
                format.setInteger("tixel-color-transfer-charcs", charcs);
            }
            if (!format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                charcs = charcsToColorTransfer(charcs);
                format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, charcs);
            }
        }
    }

    /**
     * Mirrors parseAvcColorConfig step for step. The only difference is the 2 passed to
     * ElementaryStreamSupport where the AVC path passes 1.
     */
    static void parseHevcColorConfig(MediaFormat format) throws IOException {
        final ByteBuffer sps
            = ElementaryStreamSupport.parseStream(
                2,
                format.getByteBuffer("csd-0")
            );

        int range = ElementaryStreamSupport.readU8(
            sps, 2, 1, Integer.MAX_VALUE); // ? 未读到
        if (Integer.MAX_VALUE != range && !format.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
            range = range == 0 ? MediaFormat.COLOR_RANGE_LIMITED : MediaFormat.COLOR_RANGE_FULL;
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, range);
        }

        int colorspace = ElementaryStreamSupport.readU8(
            sps, 2, 2, 2);
        if (2 != colorspace && !format.containsKey("ff-colorspace")) {
            format.setInteger("ff-colorspace", colorspace);
        }

        int primaries = ElementaryStreamSupport.readU8(
            sps, 2, 4, 2);
        if (2 != primaries) {
            if (!format.containsKey("tixel-color-primaries")) {
                format.setInteger("tixel-color-primaries", primaries);
            }
            if (!format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                colorspace = primariesToColorStandard(primaries);
                format.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorspace);
            }
        }

        int charcs = ElementaryStreamSupport.readU8(
            sps, 2, 3, 2);
        if (2 != charcs) {
            if (!format.containsKey("tixel-color-transfer-charcs")) {
                format.setInteger("tixel-color-transfer-charcs", charcs);
            }
            if (!format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                charcs = charcsToColorTransfer(charcs);
                format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, charcs);
            }
        }
    }

    /**
     * The thresholds are the largest frame size in macroblocks that each level allows. Anything
     * above the last one falls through to AVCLevel52.
     */
    private static int getAVCLevelByMacroblockCount(final int marcoblockCount) {
        if (marcoblockCount <= 8192) {
            return MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        }

        if (marcoblockCount <= 8704) {
            return MediaCodecInfo.CodecProfileLevel.AVCLevel42;
        }

        if (marcoblockCount <= 22080) {
            return MediaCodecInfo.CodecProfileLevel.AVCLevel5;
        }

        if (marcoblockCount <= 36864) {
            return MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        }

        return MediaCodecInfo.CodecProfileLevel.AVCLevel52;
    }

    /**
     * The thresholds are macroblocks per second, checked the same way as the frame-size tiers.
     */
    private static int getAVCLevelByMacroblockThroughput(final int macroblockCountThroughput) {
        if (macroblockCountThroughput <= 245760) {
            return MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        }

        if (macroblockCountThroughput <= 522240) {
            return MediaCodecInfo.CodecProfileLevel.AVCLevel42;
        }

        if (macroblockCountThroughput <= 589824) {
            return MediaCodecInfo.CodecProfileLevel.AVCLevel5;
        }

        if (macroblockCountThroughput <= 983040) {
            return MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        }

        return MediaCodecInfo.CodecProfileLevel.AVCLevel52;
    }

    public static int getAudioChannelCount(MediaFormat format)
    {
        return getAudioChannelCount(format, 0);
    }

    public static int getAudioChannelCount(MediaFormat format, int def)
    {
        return getInteger(format, MediaFormat.KEY_CHANNEL_COUNT, def);
    }

    public static int getAudioChannelMask(MediaFormat format)
    {
        return getAudioChannelMask(format, 0);
    }

    public static int getAudioChannelMask(MediaFormat format, int def)
    {
        return getInteger(format, MediaFormat.KEY_CHANNEL_MASK, def);
    }

    /**
     * Unknown encodings give 0, so every size built on this method is also 0 for them.
     */
    public static int getAudioSampleByteSize(int sampleFmt)
    {
        switch (sampleFmt) {
        case AudioFormat.ENCODING_PCM_8BIT:
            return 1;
        case AudioFormat.ENCODING_PCM_16BIT:
            return 2;
        case AudioFormat.ENCODING_PCM_FLOAT:
            return 4;
        default:
            return 0;
        }
    }

    /**
     * Example: 16-bit stereo gives 2 * 2 = 4 bytes per frame of samples.
     */
    public static int getAudioSampleByteSize(int sampleFmt, int channelCount)
    {
        return getAudioSampleByteSize(sampleFmt) * channelCount;
    }

    public static int getAudioSampleByteSize(MediaFormat format)
    {
        // Unlike the other readers here, the channel count is read straight from the format with
        // no default. The encoding falls back to 16-bit PCM.
        return getAudioSampleByteSize(getAudioSampleEncoding(format, AudioFormat.ENCODING_PCM_16BIT), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
    }

    public static int getAudioSampleEncoding(MediaFormat format)
    {
        return getAudioSampleEncoding(format, AudioFormat.ENCODING_PCM_16BIT);
    }

    public static int getAudioSampleEncoding(MediaFormat format, int def)
    {
        return getInteger(format, MediaFormat.KEY_PCM_ENCODING, def);
    }

    public static int getAudioSampleRate(MediaFormat format)
    {
        return getAudioSampleRate(format, 0);
    }

    public static int getAudioSampleRate(MediaFormat format, int def)
    {
        return getInteger(format, MediaFormat.KEY_SAMPLE_RATE, def);
    }

    public static int getColorRange(MediaFormat format)
    {
        return getInteger(format, MediaFormat.KEY_COLOR_RANGE, 0);
    }

    public static int getColorStandard(MediaFormat format)
    {
        return getInteger(format, MediaFormat.KEY_COLOR_STANDARD, 0);
    }

    public static int getCropBottom(@Nullable MediaFormat format, int def)
    {
        return getInteger(format, "crop-bottom", def);
    }

    public static int getCropLeft(@Nullable MediaFormat format, int def)
    {
        return getInteger(format, "crop-left", def);
    }

    public static int getCropRight(@Nullable MediaFormat format, int def)
    {
        return getInteger(format, "crop-right", def);
    }

    public static int getCropTop(@Nullable MediaFormat format, int def)
    {
        return getInteger(format, "crop-top", def);
    }

    /**
     * The crop is used when a bottom edge at or below the top is present; both edges are
     * inclusive. Otherwise the full height is returned. Example: top 0, bottom 1079 gives 1080.
     */
    public static int getCroppedHeight(MediaFormat format, int def)
    {
        // The crop-bottom default of -1 makes a format without crop keys fall through to the full
        // height, because -1 is below the default top of 0.
        int height = getHeight(format, def);
        int top = getCropTop(format, 0);
        int bottom = getCropBottom(format, -1);
        return bottom >= top ? bottom - top + 1 : height;
    }

    /**
     * Same rule as the height: the right edge must be present and at or beyond the left, both
     * inclusive, otherwise the full width is returned.
     */
    public static int getCroppedWidth(MediaFormat format, int def)
    {
        int width = getWidth(format, def);
        int right = getCropRight(format, -1);
        int left = getCropLeft(format, 0);
        return right >= left ? right - left + 1 : width;
    }

    public static int getDisplayHeight(MediaFormat format)
    {
        // Only exactly 90 and 270 swap the axes; any other value, including 180 or negative
        // angles, keeps the cropped height. Example: a 1920x1080 frame with rotation 90 shows as
        // 1920 high.
        int rotation = getRotation(format, 0);
        if (rotation == 90 || rotation == 270) {
            return getCroppedWidth(format, 0);
        }
        return getCroppedHeight(format, 0);
    }

    public static int getDisplayWidth(MediaFormat format)
    {
        // Same swap rule as getDisplayHeight, so a 1920x1080 frame rotated 270 shows as 1080 wide.
        int rotation = getRotation(format, 0);
        if (rotation == 90 || rotation == 270) {
            return getCroppedHeight(format, 0);
        }
        return getCroppedWidth(format, 0);
    }

    public static long getDuration(MediaFormat format, long def)
    {
        return getLong(format, MediaFormat.KEY_DURATION, def);
    }

    public static float getFloat(@Nullable MediaFormat format, String key, float def)
    {
        // A null format, a missing key, and a value of the wrong type that makes the typed getter
        // throw all give def. The same holds for getInteger, getLong and getString.
        if (format == null) {
            return def;
        }
        if (format.containsKey(key)) {
            try {
                return format.getFloat(key);
            } catch (Throwable ignored) {
            }
        }
        return def;
    }

    public static int getHeight(@Nullable MediaFormat format, int def)
    {
        return getInteger(format, MediaFormat.KEY_HEIGHT, def);
    }

    public static int getInteger(@Nullable MediaFormat format, String key, int def)
    {
        if (format == null) {
            return def;
        }
        if (format.containsKey(key)) {
            try {
                return format.getInteger(key);
            } catch (Throwable ignored) {
            }
        }
        return def;
    }

    public static long getLong(@Nullable MediaFormat format, String key, long def) {
        if (format == null) {
            return def;
        }
        if (format.containsKey(key)) {
            try {
                return format.getLong(key);
            } catch (Throwable ignored) {
            }
        }
        return def;
    }

    public static int getMaxInputSize(MediaFormat format, int def)
    {
        return getInteger(format, MediaFormat.KEY_MAX_INPUT_SIZE, def);
    }

    public static String getMediaType(@Nullable MediaFormat format, String def)
    {
        return getString(format, MediaFormat.KEY_MIME, def);
    }

    /**
     * Only mono and stereo have a mask; any other count gives 0.
     */
    public static int getOutChannelMaskByCount(int count)
    {
        switch (count) {
        case 1:
            return AudioFormat.CHANNEL_OUT_MONO;
        case 2:
            return AudioFormat.CHANNEL_OUT_STEREO;
        default:
            return 0;
        }
    }

    public static int getRotation(@Nullable MediaFormat format, int def)
    {
        return getInteger(format, MediaFormat.KEY_ROTATION, def);
    }

    @Nullable
    public static String getString(@Nullable MediaFormat format, String key)
    {
        return getString(format, key, null);
    }

    public static String getString(@Nullable MediaFormat format, String key, String def)
    {
        if (format == null) {
            return def;
        }
        if (format.containsKey(key)) {
            try {
                return format.getString(key);
            } catch (Throwable ignored) {
            }
        }
        return def;
    }

    public static int getSuggestedAVCLevel(
        final int width,
        final int height,
        final int frameRate,
        int ignoredBitRate
    ) {
        // The macroblock count is derived from the aligned width and height divided by 16 twice.
        // Taking the larger of the two tier results relies on the AVCLevel constants growing with
        // the level. Example: 8160 macroblocks at 30 fps gives 244800 per second, AVCLevel4 on
        // both tiers. At 60 fps it gives 489600, so throughput lifts the result to AVCLevel42.
        final int macroblock
            = MathUtils2.align2(width, 16) * MathUtils2.align2(height, 16) / 16 / 16;
        return Math.max(
            getAVCLevelByMacroblockCount(macroblock),
            getAVCLevelByMacroblockThroughput(macroblock * frameRate)
        );
    }

    public static int getSuggestedLevel(
        final String mime,
        final int width,
        final int height,
        final int frameRate,
        int bitRate
    ) {
        // Only AVC has a level table; every other media type gives 0. The bit rate is passed along
        // but not used by the AVC table either.
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AVC: {

                return getSuggestedAVCLevel(width, height, frameRate, bitRate);
            }
        }
        return 0;
    }

    public static int getWidth(@Nullable MediaFormat format, int def)
    {
        return getInteger(format, MediaFormat.KEY_WIDTH, def);
    }

    /**
     * A plain, case-sensitive prefix test on the media type string.
     */
    public static boolean isAudio(final String mime)
    {
        return mime.startsWith("audio/");
    }

    public static boolean isVideo(final String mime)
    {
        return mime.startsWith("video/");
    }

    /**
     * Codes 1 and 6 both map to SDR, but colorTransferToCharcs maps SDR back to 1 only. A round
     * trip therefore turns 6 into 1.
     */
    static int charcsToColorTransfer(final int charc)
    {
        switch (charc) {
        case 1:
        case 6:
            return MediaFormat.COLOR_TRANSFER_SDR_VIDEO;
        case 8:
            return MediaFormat.COLOR_TRANSFER_LINEAR;
        case 16:
            return MediaFormat.COLOR_TRANSFER_ST2084;
        case 18:
            return MediaFormat.COLOR_TRANSFER_HLG;
        default:
            return 0;
        }
    }

    /**
     * Inverse of charcsToColorTransfer, except that unknown transfers give 2, the "not set" code
     * getColorInfo uses, rather than 0.
     */
    static int colorTransferToCharcs(final int transfer)
    {
        switch (transfer) {
        case MediaFormat.COLOR_TRANSFER_SDR_VIDEO:
            return 1;
        case MediaFormat.COLOR_TRANSFER_LINEAR:
            return 8;
        case MediaFormat.COLOR_TRANSFER_ST2084:
            return 16;
        case MediaFormat.COLOR_TRANSFER_HLG:
            return 18;
        default:
            return 2;
        }
    }

    static int primariesToColorStandard(final int primary)
    {
        switch (primary) {
        case 1:
            return MediaFormat.COLOR_STANDARD_BT709;
        case 5:
            return MediaFormat.COLOR_STANDARD_BT601_PAL;
        case 6:
            return MediaFormat.COLOR_STANDARD_BT601_NTSC;
        case 9:
            return MediaFormat.COLOR_STANDARD_BT2020;
        default:
            return 0;
        }
    }

    /**
     * Unknown standards give 2 so getColorInfo keeps treating the primaries as not set.
     */
    static int colorStandardToPrimaries(final int standard)
    {
        switch (standard) {
        case MediaFormat.COLOR_STANDARD_BT709:
            return 1;
        case MediaFormat.COLOR_STANDARD_BT601_PAL:
            return 5;
        case MediaFormat.COLOR_STANDARD_BT601_NTSC:
            return 6;
        case MediaFormat.COLOR_STANDARD_BT2020:
            return 9;
        default:
            return 2;
        }
    }

    /**
     * Uses the same code numbers as colorStandardToPrimaries, so a format carrying only a platform
     * standard gets equal colorspace and primaries codes.
     */
    static int colorStandardToColorspace(final int standard)
    {
       switch (standard) {
       case MediaFormat.COLOR_STANDARD_BT709:
           return 1;
       case MediaFormat.COLOR_STANDARD_BT601_PAL:
           return 5;
       case MediaFormat.COLOR_STANDARD_BT601_NTSC:
           return 6;
       case MediaFormat.COLOR_STANDARD_BT2020:
           return 9;
       default:
           return 2;
       }
    }

    /**
     * The result is 1 for full, -1 for limited and 0 when the range is absent or unknown.
     */
    static int colorRangeToEnum(final int range)
    {
        switch (range) {
        case MediaFormat.COLOR_RANGE_FULL: // jpeg
            return 1;
        case MediaFormat.COLOR_RANGE_LIMITED: // mpeg
            return -1;
        default:
            return 0;
        }
    }

    public static boolean isSupportedAudioMime(@NonNull String mime)
    {
        // Null is still checked despite the annotation, and gives false.
        if (mime == null) {
            return false;
        }
        switch (mime) {
        case MediaFormat.MIMETYPE_AUDIO_AAC:
        case MediaFormat.MIMETYPE_AUDIO_MPEG:
        case MediaFormat.MIMETYPE_AUDIO_RAW:
            return true;
        }
        return false;
    }

    @Nullable
    public static MediaFormat parseMediaFormatQuery(@Nullable String query)
    {
        if (query == null) {
            return null;
        }
        // Prefixing "?" makes Uri.parse read the whole string as a query, so getQueryParameter can
        // look up each listed key.
        Uri r = Uri.parse("?" + query);
        if (r == null) {
            return null;
        }
        // Keys outside the three lists are ignored, and a value that fails to parse skips only
        // that key. Example: "mime=video/avc&tixel-g=abc&latency=0" yields a mime and latency 0
        // but no tixel-g.
        MediaFormat format = new MediaFormat();

        for (String key : stringKeys) {
            String value = r.getQueryParameter(key);
            if (value != null) {
                format.setString(key, value);
            }
        }
        for (String key : intKeys) {
            String value = r.getQueryParameter(key);
            if (value != null) {
                int parsed;
                try {
                    parsed = Integer.parseInt(value);
                } catch (Throwable ignored) {
                    continue;
                }
                format.setInteger(key, parsed);
            }
        }
        for (String key : floatKeys) {
            String value = r.getQueryParameter(key);
            if (value != null) {
                float parsed;
                try {
                    parsed = Float.parseFloat(value);
                } catch (Throwable ignored) {
                    continue;
                }
                format.setFloat(key, parsed);
            }
        }
        return format;
    }
}
