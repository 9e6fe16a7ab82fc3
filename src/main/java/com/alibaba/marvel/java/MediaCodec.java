/*
 * Wraps an Android platform MediaCodec, held in `inner`, and forwards the codec lifecycle to it:
 * creation, configure, start, queueing and dequeueing buffers, stop and release. Many calls catch
 * the platform's exceptions, log them and return -1 or null instead. The configure overloads set
 * isVideoEncode when the MIME type contains "video" and flags are non-zero; that flag gates
 * verbose logging and signalEndOfInputStream, and in the MediaCrypto overload it triggers
 * checkMediaFormat. checkMediaFormat picks an AVC or HEVC profile and level from the codec's
 * advertised capabilities, asks for VBR when supported, fits the size into the supported ranges
 * and scales the bitrate. The no-argument getOutputFormat adds direct-buffer copies of the
 * codec-specific data under "-direct" keys.
 */
package com.alibaba.marvel.java;

import android.annotation.SuppressLint;
import android.media.Image;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaDescrambler;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@Keep
public class MediaCodec {

    /**
     * Static hook checked at the top of every method; when it is non-null, the method passes a
     * string id and its arguments (instance methods put `this` first) to ipc$dispatch and returns
     * that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * On devices with SDK_INT at or below this value, AVC profile ties are broken using only the
     * baseline list below.
     */
    private static final int FORCE_BASELINE_PROFILE_API = 27;
    /**
     * Multiplier applied to the requested bitrate in checkMediaFormat, e.g. a requested 2,000,000
     * becomes (int)(2,000,000 * 0.85) = 1,700,000.
     */
    private static final double BITRATE_ADJUST_FACTOR = 0.85;
    /**
     * Written into the format only when isEncoderSupportBitrateMode reports that the encoder
     * supports it.
     */
    private static final int EXPECTED_BITRATE_MODE = 1; // MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
    /**
     * Because this is false, codecLog prints nothing, but callers still build their message
     * strings before calling it.
     */
    private static final boolean ENABLE_LOG = false;
    private static final String MOCK_CODEC_TAG = "java_mediacodec_wrapper";
    private static final boolean CHOOSE_PROFILE_FIRST = false;

    /**
     * Index 0 is the most preferred profile; the AVC selection consults this order only when two
     * candidates have the same level.
     */
    private static final int[] AVC_PROFILE_PRIORITY_DESC = new int[]{
        MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,
        MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh,
        MediaCodecInfo.CodecProfileLevel.AVCProfileMain,
        MediaCodecInfo.CodecProfileLevel.AVCProfileExtended,
        MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
        MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline,
    };

    /**
     * Used in place of the full priority list on older SDKs; a same-level candidate whose profile
     * is in neither list position before the current choice does not replace it.
     */
    private static final int[] AVC_PROFILE_FORCE_BASELINE = new int[]{
        MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
        MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline,
    };

    /**
     * The platform codec that every wrapper call forwards to; null until one of the factory
     * methods assigns it.
     */
    public android.media.MediaCodec inner;

    /**
     * Set by configure: true when the format's MIME contains "video" and flags are non-zero. Until
     * then, videoEncoderLog is silent and signalEndOfInputStream does nothing.
     */
    private boolean isVideoEncode = false;
    /**
     * Listed from highest to lowest; membership is tested only through the sorted copy built in
     * isHevcLevelMainTier.
     */
    private static final int[] HEVC_MAIN_TIER_LEVELS_DESC = new int [] {
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2,
        MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1,
    };

    /**
     * Ascending copy of the main-tier list, built on the first call to isHevcLevelMainTier and
     * reused afterwards.
     */
    private static int[] sHevcMaintierLevelsSorted = null;

    private static final String MEDIAFORMAT_KEY_CSD_0 = "csd-0";
    private static final String MEDIAFORMAT_KEY_CSD_1 = "csd-1";
    /**
     * Suffix added to a codec-specific-data key for its direct copy, e.g. "csd-0" becomes
     * "csd-0-direct".
     */
    private static final String MEDIAFORMAT_DIRECT_PREFIX = "-direct";

    /**
     * Stores a direct ByteBuffer holding the same bytes as format[key] under key + "-direct",
     * leaving the original entry in place. It does nothing for a null format, a null or empty key,
     * a missing key or an empty buffer.
     */
    private static void checkDirectBufferForMediaFormat(MediaFormat format, String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("48b6c031", new Object[]{format, key});
            return;
        }
        if (format != null && key != null && !key.isEmpty() && format.containsKey(key)) {
            ByteBuffer buffer = format.getByteBuffer(key);
            // Skips buffers with no remaining bytes, so no "-direct" entry is written for them.
            if (!(buffer.remaining() > 0)) {
                return;
            }
            ByteBuffer directBuffer;
            // A direct buffer whose remaining count equals its capacity already spans its whole
            // storage from position 0, so it is reused as is.
            if (buffer.isDirect() && buffer.remaining() == buffer.capacity()) {
                directBuffer = buffer;
            } else {
                // Copies only the remaining bytes; reading through duplicate() leaves the source
                // buffer's position unchanged.
                directBuffer = ByteBuffer.allocateDirect(buffer.remaining());
                directBuffer.put(buffer.duplicate());
                // After the put, the position sits at the end; flip resets it to 0 so a reader
                // sees all the copied bytes.
                directBuffer.flip();
            }
            format.setByteBuffer(key + MEDIAFORMAT_DIRECT_PREFIX, directBuffer);
        }
    }

    /**
     * Edits the format in place before an encoder is configured. The format must carry MIME,
     * width, height and bitrate; an exception here ends up in configure's catch, and then
     * inner.configure is skipped. The size is fixed before the bitrate because the replacement
     * bitrate is derived from the possibly changed width and height.
     */
    private void checkMediaFormat(MediaFormat format) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("597926d7", new Object[]{this, format});
            return;
        }
        // Without a platform codec there are no capabilities to check against, so the format is
        // left untouched.
        if (inner == null) {
            return;
        }

        String mime = format.getString(MediaFormat.KEY_MIME);
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        int bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        // The video capabilities supply the supported width, height and bitrate ranges used below.
        MediaCodecInfo.VideoCapabilities capabilities =
                inner.getCodecInfo().getCapabilitiesForType(mime).getVideoCapabilities();
        {
            // select profile and level
            MediaCodecInfo.CodecProfileLevel profileLevel =
                    getCapableProfileLevel(mime, inner.getCodecInfo());
            // A null result, when the codec reports no capabilities for this MIME type, leaves any
            // profile and level already in the format untouched.
            if (profileLevel != null) {
                format.setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile);
                format.setInteger(MediaFormat.KEY_LEVEL, profileLevel.level);
            }
            if (isEncoderSupportBitrateMode(
                    EXPECTED_BITRATE_MODE, mime, inner.getCodecInfo())) {
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, EXPECTED_BITRATE_MODE);
            }
        }
        // check bitrate and size
        if (!capabilities.isSizeSupported(width, height)) {
            // Example: with widths [128, 1920] and heights [96, 1088], a requested 3840x2160
            // becomes 1920x1080, and both values are written back to the format.
            int[] defaultSize = getDefaultSizeForSize(
                    capabilities.getSupportedWidths(), capabilities.getSupportedHeights(), width, height);
            Log.e(MOCK_CODEC_TAG, "checkMediaFormat: size[" + width + "," + height + "]" +
                    " to default " + Arrays.toString(defaultSize));
            width = defaultSize[0];
            height = defaultSize[1];
            format.setInteger(MediaFormat.KEY_WIDTH, width);
            format.setInteger(MediaFormat.KEY_HEIGHT, height);
        }

        // The scaled value is the one checked against the range; e.g. 50,000,000 becomes
        // 42,500,000, and it is replaced only if it falls outside the range.
        bitrate = (int) (bitrate * BITRATE_ADJUST_FACTOR);
        if (!capabilities.getBitrateRange().contains(bitrate)) {
            // The replacement scales the codec's maximum bitrate by the pixel count of the final
            // size (see getDefaultBitrateForSize).
            int defaultBitrate = getDefaultBitrateForSize(capabilities.getSupportedWidths(),
                    capabilities.getSupportedHeights(), capabilities.getBitrateRange(), width, height);
            Log.e(MOCK_CODEC_TAG, "checkMediaFormat: bitrate[" + bitrate + "]" +
                    " to default [" + defaultBitrate + "]");
            bitrate = defaultBitrate;
        }
        // Always written back, so the 0.85 reduction reaches the codec even when the bitrate was
        // already in range.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
    }

    /**
     * Debug logging under the shared tag, switched off by ENABLE_LOG.
     */
    private static void codecLog(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c5ebc75f", new Object[]{message});
            return;
        }
        if (ENABLE_LOG) {
            Log.d(MOCK_CODEC_TAG, message);
        }
    }

    /**
     * Returns null instead of throwing when the platform creation fails with IOException,
     * IllegalArgumentException or NullPointerException, so callers must check the result.
     */
    public static MediaCodec createDecoderByType(String type) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaCodec)ipChange.ipc$dispatch("46703eb", new Object[]{type});
        }

        MediaCodec mediaCodec = null;

        codecLog("createDecoderByType " + type);
        try {
            mediaCodec = new MediaCodec();
            mediaCodec.inner = android.media.MediaCodec.createDecoderByType(type);
        } catch (IOException e) {
            mediaCodec = null;
            Log.e(MOCK_CODEC_TAG, "createDecoderByType " + type);
        } catch (IllegalArgumentException|NullPointerException e) {
            mediaCodec = null;
            Log.e(MOCK_CODEC_TAG, "createDecoderByType "+ type + ", exception: " + e);
        }

        return mediaCodec;
    }

    /**
     * Unlike the decoder factory, this throws: IOException is declared, and other platform
     * exceptions pass through unchanged.
     */
    public static MediaCodec createEncoderByType(String type) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaCodec)ipChange.ipc$dispatch("b9257013", new Object[]{type});
        }

        codecLog("createEncoderByType " + type);
        MediaCodec mediaCodec = new MediaCodec();
        mediaCodec.inner = android.media.MediaCodec.createEncoderByType(type);
        return mediaCodec;
    }

    /**
     * Scans the codec's profile/level pairs. A candidate with a higher level always replaces the
     * current choice. At equal level, the priority list is walked from the front: if the current
     * profile appears first, the choice stays; if the candidate's profile appears first, it
     * replaces the choice. Example: with (Main, L4) selected, a later (High, L4) wins because High
     * comes before Main, while a later (Baseline, L41) wins on level alone.
     */
    private static MediaCodecInfo.CodecProfileLevel getAvcCapableProfileLevel(
            String mime, MediaCodecInfo codecInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaCodecInfo.CodecProfileLevel)ipChange.ipc$dispatch("f5e11129", new Object[]{mime, codecInfo});
        }

        MediaCodecInfo.CodecCapabilities capabilities =
                codecInfo.getCapabilitiesForType(mime);
        if (capabilities == null) {
            return null;
        }
        MediaCodecInfo.CodecProfileLevel selectedProfileLevel =
                null;
        MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
        // On SDK 27 or lower, only Baseline and ConstrainedBaseline can win a tie at the same
        // level.
        int[] profilePriorityDesc = Build.VERSION.SDK_INT <= FORCE_BASELINE_PROFILE_API ?
                AVC_PROFILE_FORCE_BASELINE : AVC_PROFILE_PRIORITY_DESC;
        for (MediaCodecInfo.CodecProfileLevel pl : profileLevels) {
            boolean isProfilePriorityNext = false;
            // The first entry is always taken, so the loop compares every later entry against a
            // real choice.
            if (selectedProfileLevel == null
                    || selectedProfileLevel.level < pl.level) {
                isProfilePriorityNext = true;
            } else if (selectedProfileLevel.level == pl.level) {
                // The first match in the list decides: if the current profile is found first, the
                // loop breaks without replacing it.
                for (int i = 0; i < profilePriorityDesc.length; i++) {
                    if (profilePriorityDesc[i] == selectedProfileLevel.profile) {
                        break;
                    } else if (profilePriorityDesc[i] == pl.profile) {
                        isProfilePriorityNext = true;
                        break;
                    }
                }
            }
            if (isProfilePriorityNext) {
                selectedProfileLevel = pl;
            }
        }
        codecLog("getAvcCapableProfileLevel:"
                + " selectedProfileLevel=[profile=" + selectedProfileLevel.profile
                + " level=" + selectedProfileLevel.level + "]");
        return selectedProfileLevel;
    }

    /**
     * Chooses the selector by a substring test on the MIME type: any type containing "hevc" uses
     * the HEVC rules, and every other type uses the AVC rules.
     */
    private static MediaCodecInfo.CodecProfileLevel getCapableProfileLevel(
            String mime, MediaCodecInfo codecInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaCodecInfo.CodecProfileLevel)ipChange.ipc$dispatch("71c08a67", new Object[]{mime, codecInfo});
        }

        if (mime.contains("hevc")) {
            return getHevcCapableProfileLevel(mime, codecInfo);
        } else {
            return getAvcCapableProfileLevel(mime, codecInfo);
        }
    }

    /**
     * Returns the lower bound of the encoder's complexity range for the MIME type; this requires
     * encoder capabilities for that type.
     */
    private static int getComplexity(
            String mime, MediaCodecInfo codecInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("d0c7979c", new Object[]{mime, codecInfo})).intValue();
        }

        MediaCodecInfo.CodecCapabilities capabilities =
                codecInfo.getCapabilitiesForType(mime);
        MediaCodecInfo.EncoderCapabilities encoderCapabilities =
                capabilities.getEncoderCapabilities();
        return encoderCapabilities.getComplexityRange().getLower();
    }

    /**
     * Scales the maximum bitrate by the share of the maximum frame area that the given size
     * covers. Example: upper bitrate 40,000,000 with upper size 4096x2304 (9,437,184 pixels), for
     * 1280x720 (921,600 pixels), gives 40,000,000 * 0.09765625 = 3,906,250.
     */
    private static int getDefaultBitrateForSize(
            Range<Integer> widthRange, Range<Integer> heightRange,
            Range<Integer> bitrateRange, int width, int height) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("e493903f", new Object[]{widthRange, heightRange, bitrateRange, new Integer(width), new Integer(height)})).intValue();
        }

        // Dividing by a double first keeps the per-pixel rate fractional; only the final product
        // is cast to int.
        return (int)((bitrateRange.getUpper() / (double)widthRange.getUpper() /
                heightRange.getUpper()) * width * height);
    }

    /**
     * Maps a requested size into the supported width and height ranges while keeping its
     * height/width ratio where possible. Integer division in the scaling steps truncates, so a
     * scaled side can come out one pixel short of the exact proportion.
     */
    private static int[] getDefaultSizeForSize(
            Range<Integer> widthRange, Range<Integer> heightRange, int width, int height) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (int[])ipChange.ipc$dispatch("19988f01", new Object[]{widthRange, heightRange, new Integer(width), new Integer(height)});
        }

        // A zero width would make the ratio undefined, so the size with the smallest width and
        // largest height is returned directly.
        if (width == 0) {
            return new int[]{widthRange.getLower(), heightRange.getUpper()};
        }
        // The tallest and widest ratios that the ranges allow; a ratio outside them cannot be
        // reached by scaling alone.
        double maxRatio = heightRange.getUpper() / (double)widthRange.getLower();
        double minRatio = heightRange.getLower() / (double)widthRange.getUpper();
        double ratio = height * 1.0 / width;
        // A frame narrower than any allowed shape gets the smallest width and largest height; a
        // wider one (below) gets the largest width and smallest height.
        if (ratio > maxRatio) {
            width = widthRange.getLower();
            height = heightRange.getUpper();
        } else if (ratio < minRatio) {
            width = widthRange.getUpper();
            height = heightRange.getLower();
        } else {
            // Too large: the side that hits its upper bound first sets the scale. If the frame is
            // taller than the ratio of the upper bounds, the height is pinned to its maximum;
            // otherwise the width is.
            if (width > widthRange.getUpper() || height > heightRange.getUpper()) {
                minRatio = heightRange.getUpper() / (double)widthRange.getUpper();
                if (ratio > minRatio) {
                    width = width * heightRange.getUpper() / height;
                    height = heightRange.getUpper();
                } else {
                    height = height * widthRange.getUpper() / width;
                    width = widthRange.getUpper();
                }
            } else if (width < widthRange.getLower() || height < heightRange.getLower()) {
                minRatio = heightRange.getLower() / (double)widthRange.getLower();
                if (ratio < minRatio) {
                    width = width * heightRange.getLower() / height;
                    height = heightRange.getLower();
                } else {
                    height = height * widthRange.getLower() / width;
                    width = widthRange.getLower();
                }
            }
        }
        return new int[]{width, height};
    }

    /**
     * Walks the codec's HEVC profile/level pairs. A candidate replaces the current choice when its
     * profile number is smaller, or, at the same profile, when the main-tier rules below prefer
     * its level. Returns null when the codec reports no capabilities for this MIME type.
     */
    private static MediaCodecInfo.CodecProfileLevel getHevcCapableProfileLevel(
            String mime, MediaCodecInfo codecInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaCodecInfo.CodecProfileLevel)ipChange.ipc$dispatch("d2071871", new Object[]{mime, codecInfo});
        }

        MediaCodecInfo.CodecProfileLevel selectedProfileLevel =
                null;
        MediaCodecInfo.CodecCapabilities capabilities =
                codecInfo.getCapabilitiesForType(mime);
        if (capabilities == null) {
            return null;
        }
        MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
        codecLog("getHevcCapableProfileLevel: profileLevels=\n" + profileLevelsToString(profileLevels));

        // prefer the lowest profile; within it prefer main tier levels, then the highest level
        for (MediaCodecInfo.CodecProfileLevel hevcProfileLevel : profileLevels) {
            // True for the first entry and for any candidate whose profile constant is numerically
            // smaller than the selected one.
            boolean isProfileHigher = selectedProfileLevel == null || selectedProfileLevel.profile > hevcProfileLevel.profile;
            // Starts true only for a same-profile candidate; the level comparison below then
            // narrows it.
            boolean isLevelHigher = selectedProfileLevel != null && selectedProfileLevel.profile == hevcProfileLevel.profile;

            if (isLevelHigher) {
                // Once a main-tier level is selected, only a larger main-tier level replaces it,
                // so a level outside the main-tier list never displaces one that is in it.
                if (isHevcLevelMainTier(selectedProfileLevel.level)) {
                    isLevelHigher = isHevcLevelMainTier(hevcProfileLevel.level) &&
                        hevcProfileLevel.level > selectedProfileLevel.level;
                } else {
                    // A level outside the main-tier list is replaced by any main-tier candidate,
                    // whatever its number, or by any numerically larger level.
                    isLevelHigher = isHevcLevelMainTier(hevcProfileLevel.level) ||
                        hevcProfileLevel.level > selectedProfileLevel.level;
                }
            }

            if (isProfileHigher || isLevelHigher) {
                selectedProfileLevel = hevcProfileLevel;
            }
        }
        codecLog("getHevcCapableProfileLevel:"
                + " selectedProfileLevel=[profile=" + selectedProfileLevel.profile
                + " level=" + selectedProfileLevel.level + "]");
        return selectedProfileLevel;
    }

    /**
     * Returns the method name at index 3 of the current thread's stack trace. Which method that is
     * depends on how many frames the runtime places above the caller, and adding a call layer
     * between a wrapper method and this one shifts the result.
     */
    private String getMethodName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("c689e537", new Object[]{this});
        }

        return Thread.currentThread().getStackTrace()[3].getMethodName();
    }

    /**
     * Returns false below Lollipop; otherwise asks the encoder capabilities for this MIME type.
     * Only checkMediaFormat calls it, after configure has flagged a video encoder.
     */
    private static boolean isEncoderSupportBitrateMode(
            int bitrateMode, String mime, MediaCodecInfo codecInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean)ipChange.ipc$dispatch("79a0badb", new Object[]{new Integer(bitrateMode), mime, codecInfo});
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        MediaCodecInfo.CodecCapabilities capabilities =
                codecInfo.getCapabilitiesForType(mime);
        MediaCodecInfo.EncoderCapabilities encoderCapabilities =
                capabilities.getEncoderCapabilities();
        return encoderCapabilities.isBitrateModeSupported(bitrateMode);
    }

    private static boolean isHevcLevelMainTier(int level) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean)ipChange.ipc$dispatch("47ed13b5", new Object[]{new Integer(level)});
        }

        // The sorted copy is built on first use; the original descending array is left in its
        // order.
        if (sHevcMaintierLevelsSorted == null) {
            // sort ascending once so that binary search can be used
            sHevcMaintierLevelsSorted = Arrays.copyOf(HEVC_MAIN_TIER_LEVELS_DESC, HEVC_MAIN_TIER_LEVELS_DESC.length);
            Arrays.sort(sHevcMaintierLevelsSorted);
        }

        // binarySearch returns a non-negative index only when the level is present in the sorted
        // array.
        return Arrays.binarySearch(sHevcMaintierLevelsSorted, level) >= 0;
    }

    /**
     * Formats each pair as "[profile=P level=L] " for the HEVC selection log.
     */
    private static String profileLevelsToString(MediaCodecInfo.CodecProfileLevel[] profileLevels) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("a674cc5f", new Object[]{profileLevels});
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < profileLevels.length; i++) {
            sb.append("[profile=" + profileLevels[i].profile + " level=" + profileLevels[i].level + "] ");
        }

        return sb.toString();
    }

    /**
     * Logs only after configure has flagged a video encoder, so calls made before configure, and
     * decoder calls, produce no output here.
     */
    private void videoEncoderLog(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2ab651b4", new Object[]{this, message});
            return;
        }
        if (isVideoEncode) {
            codecLog(message);
        }
    }

    /**
     * Descrambler overload: forwards directly without checkMediaFormat. isVideoEncode is updated
     * only after the call, so the log line at its start uses the previous value. A failed
     * configure is logged and printed, and the flag is still updated.
     */
    @SuppressLint("NewApi")
    public void configure(@Nullable MediaFormat format,
                          @Nullable Surface surface, int flags, @Nullable MediaDescrambler descrambler) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4f8ab0b7", new Object[]{this, format, surface, new Integer(flags), descrambler});
            return;
        }

        videoEncoderLog(getMethodName() + " " + format + " " + surface + " " + flags + " " + descrambler + " " + this);
        try {
            inner.configure(format, surface, flags, descrambler);
        } catch (Exception e) {
            Log.e(MOCK_CODEC_TAG, "configure: ", e);
            e.printStackTrace();
        }
        isVideoEncode = format.getString(MediaFormat.KEY_MIME).contains("video")
                && flags != 0;
    }

    /**
     * The flag is set first so that checkMediaFormat runs in this same call; it changes the
     * caller's MediaFormat object in place. Any exception from the check or from the platform
     * configure is logged and not rethrown, so the caller cannot tell that configuration failed.
     */
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a490f2c", new Object[]{this, format, surface, crypto, new Integer(flags)});
            return;
        }

        isVideoEncode = format.getString(MediaFormat.KEY_MIME).contains("video")
                && flags != 0;
        codecLog(getMethodName() + " " + format + " " + surface + " " + crypto + " " + flags + " " + this);
        try {
            if (isVideoEncode) {
                checkMediaFormat(format);
            }
            inner.configure(format, surface, crypto, flags);
        } catch (Exception e) {
            Log.e(MOCK_CODEC_TAG, "configure: " + this, e);
        }
    }

    /**
     * Returns null when the platform throws IllegalStateException, for example when called in a
     * state where the platform rejects it.
     */
    @SuppressLint("NewApi")
    public @NonNull
    Surface createInputSurface() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Surface)ipChange.ipc$dispatch("7a58d5bc", new Object[]{this});
        }

        videoEncoderLog(getMethodName() + " " + this);
        try {
            return inner.createInputSurface();
        } catch (IllegalStateException e) {
            Log.e(MOCK_CODEC_TAG, "createInputSurface: ", e);
            return null;
        }
    }

    /**
     * Returns -1 when the platform throws IllegalStateException; -1 is also the platform's
     * INFO_TRY_AGAIN_LATER, so callers see the failure as "no buffer available yet".
     */
    public final int dequeueInputBuffer(long timeoutUs) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("aa4c9df6", new Object[]{this, new Long(timeoutUs)})).intValue();
        }

        try {
            return inner.dequeueInputBuffer(timeoutUs);
        } catch (IllegalStateException e) {
            Log.e(MOCK_CODEC_TAG, "dequeueInputBuffer: ", e);
            return -1;
        }
    }

    /**
     * Catches any exception and returns -1, the same value the platform uses for
     * INFO_TRY_AGAIN_LATER.
     */
    public final int dequeueOutputBuffer(
            android.media.MediaCodec.BufferInfo info, long timeoutUs) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("f62fdbe3", new Object[]{this, info, new Long(timeoutUs)})).intValue();
        }

        videoEncoderLog(getMethodName() + " 0 " + info + " " + timeoutUs + " " + this);
        int ret = -1;
        try {
            ret = inner.dequeueOutputBuffer(info, timeoutUs);
        } catch (Exception e) {
            Log.e(MOCK_CODEC_TAG, "dequeueOutputBuffer: " + this, e);
        }
        return ret;
    }

    /**
     * An IllegalStateException from the platform is logged and swallowed.
     */
    public void flush() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("dd889d8b", new Object[]{this});
            return;
        }

        videoEncoderLog(getMethodName() + " " + this);
        try {
            inner.flush();
        } catch (IllegalStateException e) {
            Log.e(MOCK_CODEC_TAG, "flush: ", e);
        }
    }

    /**
     * Forwards without catching; checkMediaFormat reads the codec info from `inner` directly
     * rather than through this method.
     */
    @SuppressLint("NewApi")
    public @NonNull
    MediaCodecInfo getCodecInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaCodecInfo)ipChange.ipc$dispatch("f8281d25", new Object[]{this});
        }

        videoEncoderLog(getMethodName() + " " + this);
        return inner.getCodecInfo();
    }

    /**
     * Uses the per-index platform call from Lollipop onward; on older versions it indexes the full
     * buffer array instead. IllegalStateException yields null.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ByteBuffer getInputBuffer(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ByteBuffer)ipChange.ipc$dispatch("8f3611a9", new Object[]{this, new Integer(index)});
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return inner.getInputBuffer(index);
            }
            return inner.getInputBuffers()[index];
        } catch (IllegalStateException e) {
            Log.e(MOCK_CODEC_TAG, "getInputBuffer: ", e);
            return null;
        }
    }

    /**
     * Forwards without catching; the array comes straight from the platform codec.
     */
    public ByteBuffer[] getInputBuffers() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ByteBuffer[])ipChange.ipc$dispatch("40693eec", new Object[]{this});
        }

        videoEncoderLog(getMethodName() + " " + this);
        return inner.getInputBuffers();
    }

    /**
     * Forwards without catching any platform exception.
     */
    @SuppressLint("NewApi")
    public @NonNull
    MediaFormat getInputFormat() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaFormat)ipChange.ipc$dispatch("f66f56d3", new Object[]{this});
        }

        videoEncoderLog(getMethodName() + " " + this);
        return inner.getInputFormat();
    }

    /**
     * Forwards without catching; any platform exception reaches the caller.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Image getInputImage(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Image)ipChange.ipc$dispatch("b43b7316", new Object[]{this, new Integer(index)});
        }

        videoEncoderLog(getMethodName() + " " + index + " " + this);
        return inner.getInputImage(index);
    }

    @SuppressLint("NewApi")
    public PersistableBundle getMetrics() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PersistableBundle)ipChange.ipc$dispatch("cec6cf2c", new Object[]{this});
        }

        videoEncoderLog(getMethodName() + " " + this);
        return inner.getMetrics();
    }

    /**
     * The name is read first so that it can appear in the log line.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("7c09e698", new Object[]{this});
        }

        String name = inner.getName();
        videoEncoderLog(getMethodName() + " " + name + " " + this);
        return name;
    }

    /**
     * Catches any exception and returns null; the result is logged before it is returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ByteBuffer getOutputBuffer(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ByteBuffer)ipChange.ipc$dispatch("4ac7d766", new Object[]{this, new Integer(index)});
        }

        videoEncoderLog(getMethodName() + "index=" + index + " " + this);
        ByteBuffer rst = null;
        try {
            rst = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    inner.getOutputBuffer(index) : inner.getOutputBuffers()[index];
        } catch (Exception e) {
            Log.e(MOCK_CODEC_TAG, "getOutputBuffer: " + this, e);
        }

        videoEncoderLog(getMethodName() + "rst=" + rst + " " + this);
        return rst;
    }

    /**
     * Forwards without catching.
     */
    public ByteBuffer[] getOutputBuffers() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ByteBuffer[])ipChange.ipc$dispatch("f71030cf", new Object[]{this});
        }

        videoEncoderLog(getMethodName() + " " + this);
        return inner.getOutputBuffers();
    }

    /**
     * Adds "csd-0-direct" and "csd-1-direct" entries to each format it returns, creating new
     * direct copies whenever the source buffers are not already suitable.
     */
    public @NonNull
    MediaFormat getOutputFormat() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaFormat)ipChange.ipc$dispatch("3ab49f36", new Object[]{this});
        }

        videoEncoderLog(getMethodName() + " " + this);
        MediaFormat format = inner.getOutputFormat();
        checkDirectBufferForMediaFormat(format, MEDIAFORMAT_KEY_CSD_0);
        checkDirectBufferForMediaFormat(format, MEDIAFORMAT_KEY_CSD_1);
        return format;
    }

    /**
     * Per-buffer output format: returned as the platform gives it, with no "-direct" entries
     * added.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MediaFormat getOutputFormat(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MediaFormat)ipChange.ipc$dispatch("8f8776ef", new Object[]{this, new Integer(index)});
        }

        videoEncoderLog(getMethodName() + index + " " + this);
        return inner.getOutputFormat(index);
    }

    /**
     * Forwards without catching.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Image getOutputImage(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Image)ipChange.ipc$dispatch("46ab81b9", new Object[]{this, new Integer(index)});
        }

        videoEncoderLog(getMethodName() + " " + index + " " + this);
        return inner.getOutputImage(index);
    }

    /**
     * IllegalStateException and CryptoException are logged and swallowed, so the caller is not
     * told that the buffer was not queued.
     */
    public final void queueInputBuffer(
            int index, int offset, int size, long presentationTimeUs, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("39afefc2", new Object[]{this, new Integer(index), new Integer(offset), new Integer(size), new Long(presentationTimeUs), new Integer(flags)});
            return;
        }

        videoEncoderLog(getMethodName() + " " + index + " " + offset + " " + size + " " +
                presentationTimeUs + " " + flags + " " + this);
        try {
            inner.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } catch (IllegalStateException | android.media.MediaCodec.CryptoException e) {
            Log.e(MOCK_CODEC_TAG, "queueInputBuffer: ", e);
        }
    }

    /**
     * Unlike queueInputBuffer, platform exceptions propagate to the caller.
     */
    public void queueSecureInputBuffer(
            int index, int offset, @NonNull android.media.MediaCodec.CryptoInfo info,
            long presentationTimeUs, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8a4afd41", new Object[]{this, new Integer(index), new Integer(offset), info, new Long(presentationTimeUs), new Integer(flags)});
            return;
        }

        videoEncoderLog(getMethodName() + " " + index + " " + offset + " " + info + " " +
                presentationTimeUs + " " + flags + " " + this);
        inner.queueSecureInputBuffer(index, offset, info, presentationTimeUs, flags);
    }

    /**
     * Forwards without catching; `inner` keeps its reference after release.
     */
    public void release() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ca5510e", new Object[]{this});
            return;
        }

        videoEncoderLog(getMethodName() + " " + this);
        inner.release();
    }

    /**
     * Timestamp overload: platform exceptions propagate, unlike the boolean overload below.
     */
    @SuppressLint("NewApi")
    public void releaseOutputBuffer(int index, long renderTimestampNs) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4835cb30", new Object[]{this, new Integer(index), new Long(renderTimestampNs)});
            return;
        }

        videoEncoderLog(getMethodName() + " " + renderTimestampNs + " " + this);
        inner.releaseOutputBuffer(index, renderTimestampNs);
    }

    /**
     * Catches any exception, logs it and returns normally.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void releaseOutputBuffer(int index, boolean render) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("48360740", new Object[]{this, new Integer(index), new Boolean(render)});
            return;
        }

        videoEncoderLog(getMethodName() + " " + index + " " + render + " " + this);
        try {
            inner.releaseOutputBuffer(index, render);
        } catch (Exception e) {
            Log.e(MOCK_CODEC_TAG, "releaseOutputBuffer: " + this, e);
        }
    }

    /**
     * Forwards without catching; the isVideoEncode flag is left as the last configure set it.
     */
    @SuppressLint("NewApi")
    public void reset() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("788e6256", new Object[]{this});
            return;
        }

        videoEncoderLog(getMethodName() + " " + this);
        inner.reset();
    }

    /**
     * Forwards the callback directly, with no wrapping.
     */
    @SuppressLint("NewApi")
    public void setCallback(@Nullable android.media.MediaCodec.Callback cb) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6ab9d3a7", new Object[]{this, cb});
            return;
        }

        videoEncoderLog(getMethodName() + " " + cb + " " + this);
        inner.setCallback(cb);
    }

    /**
     * Same as the single-argument overload, passing the handler along.
     */
    @SuppressLint("NewApi")
    public void setCallback(@Nullable android.media.MediaCodec.Callback cb, @Nullable Handler handler) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a71ce957", new Object[]{this, cb, handler});
            return;
        }

        videoEncoderLog(getMethodName() + " " + cb + " " + handler + " " + this);
        inner.setCallback(cb, handler);
    }

    /**
     * Forwards without catching.
     */
    @SuppressLint("NewApi")
    public void setInputSurface(@NonNull Surface surface) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f21f51d8", new Object[]{this, surface});
            return;
        }

        videoEncoderLog(getMethodName() + " " + surface + " " + this);
        inner.setInputSurface(surface);
    }

    /**
     * Forwards without catching.
     */
    @SuppressLint("NewApi")
    public void setOnFrameRenderedListener(@Nullable android.media.MediaCodec.OnFrameRenderedListener listener, @Nullable Handler handler) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("de299b4b", new Object[]{this, listener, handler});
            return;
        }

        videoEncoderLog(getMethodName() + " " + listener + " " + handler + " " + this);
        inner.setOnFrameRenderedListener(listener, handler);
    }

    /**
     * Forwards without catching.
     */
    @SuppressLint("NewApi")
    public void setOutputSurface(@NonNull Surface surface) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d19315bd", new Object[]{this, surface});
            return;
        }

        videoEncoderLog(getMethodName() + " " + surface + " " + this);
        inner.setOutputSurface(surface);
    }

    /**
     * Forwards without catching; the bundle is passed through unchanged.
     */
    @SuppressLint("NewApi")
    public void setParameters(@Nullable Bundle params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2b127b81", new Object[]{this, params});
            return;
        }

        videoEncoderLog(getMethodName() + " " + params + " " + this);
        inner.setParameters(params);
    }

    /**
     * Forwards without catching.
     */
    public void setVideoScalingMode(int mode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7a3872b", new Object[]{this, new Integer(mode)});
            return;
        }

        videoEncoderLog(getMethodName() + " " + mode + " " + this);
        inner.setVideoScalingMode(mode);
    }

    /**
     * Forwarded only when isVideoEncode is true; otherwise the call does nothing and raises no
     * error.
     */
    @SuppressLint("NewApi")
    public void signalEndOfInputStream() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2879dbc7", new Object[]{this});
            return;
        }

        videoEncoderLog(getMethodName() + " encode=" + isVideoEncode + " " + this);

        if (isVideoEncode) {
            inner.signalEndOfInputStream();
        }
    }

    /**
     * IllegalStateException is logged and swallowed, so a start in the wrong state fails silently.
     */
    public final void start() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("810347e9", new Object[]{this});
            return;
        }

        videoEncoderLog(getMethodName() + " " + this);
        try {
            inner.start();
        } catch (IllegalStateException e) {
            Log.e(MOCK_CODEC_TAG, "start: ", e);
        }
    }

    /**
     * IllegalStateException is logged and swallowed, matching start.
     */
    public final void stop() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6623bb89", new Object[]{this});
            return;
        }

        videoEncoderLog(getMethodName() + " " + this);
        try {
            inner.stop();
        } catch (IllegalStateException e) {
            Log.e(MOCK_CODEC_TAG, "stop: ", e);
        }
    }
}
