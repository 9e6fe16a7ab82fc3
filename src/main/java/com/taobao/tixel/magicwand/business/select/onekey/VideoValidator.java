/*
 * Checks a picked local video against duration, resolution, aspect-ratio and file-size limits. It
 * returns the first failing reason code from InvalidReasonDialog, or INVALID_REASON_VALID if every
 * check passes. Two rule sets exist, checkGuangInvalidReason and checkDiantaoInvalidReason, and
 * each tests in a fixed order so only the first failure is reported. A bean that is not a video is
 * rejected with the plain duration code. The ratio check may read the rotation from the file and
 * rewrite the bean's width, height and rotation.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import android.media.MediaMetadataRetriever;

import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.util.file.FileUtils2;

import java.util.concurrent.TimeUnit;

public class VideoValidator {
    private static final long minDurationMillis = TimeUnit.SECONDS.toMillis(7);
    private static final long maxDurationMillis = TimeUnit.MINUTES.toMillis(10);

    private static final float[] allowedRatios = {
            0.5625f,
            0.75f,
            1.0f,
            1.7777778f
    };

    /**
     * Returns true only when the shorter side is known and under 720. A 1280x540 video is small
     * because of its 540 side, while a bean with a width or height of 0 is treated as not small.
     */
    private static boolean isSmallResolution(final LocalVideoBean videoBean) {
        final int shorter = Math.min(videoBean.width, videoBean.height);
        return shorter < 720 && shorter > 0;
    }

    private static boolean isInvalidRatio(final LocalVideoBean videoBean) {
        int width = videoBean.width;
        int height = videoBean.height;
        // A negative rotation means it has not been read yet. It is read from the file once and
        // cached on the bean. For 90/270 the dimensions are swapped to display orientation and kept
        // on the bean too, as the album does. If reading fails, rotation stays negative and the
        // stored width and height are used.
        if (videoBean.rotation < 0) {
            try {
                videoBean.rotation = Integer.parseInt(MediaMetadataUtils.get(videoBean.mediaPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                width = (videoBean.rotation == 90 || videoBean.rotation == 270) ? videoBean.height : videoBean.width;
                height = (videoBean.rotation == 90 || videoBean.rotation == 270) ? videoBean.width : videoBean.height;
                videoBean.width = width;
                videoBean.height = height;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Width divided by height must lie within 0.4425 to 0.6825. For example, 1080x1920 gives
        // 0.5625 and passes, while 1920x1080 gives about 1.78 and fails. A zero height skips the
        // check and counts as valid.
        if (height > 0) {
            double ratio = (float) width / height;
            return ratio < 0.4425 || ratio > 0.6825;
        }
        return false;
    }

    /**
     * Checks run in this order: duration from 5 seconds to 15 minutes, then resolution, then file
     * length over 1,500,000,000 bytes. The aspect ratio is not checked here.
     */
    static int checkGuangInvalidReason(final BaseLocalMediaBean bean) {
        if (!(bean instanceof LocalVideoBean)) {
            return InvalidReasonDialog.INVALID_REASON_DURATION;
        }
        final LocalVideoBean videoBean = (LocalVideoBean) bean;
        if (isGuangDurationInvalid(videoBean.duration)) {
            return InvalidReasonDialog.INVALID_REASON_DURATION_GUANG;
        } else if (isSmallResolution(videoBean)) {
            return InvalidReasonDialog.INVALID_REASON_SIZE_GUANG;
        } else if (isFileOver1_5G(videoBean.mediaPath)) {
            return InvalidReasonDialog.INVALID_REASON_SIZE_FILE_1_5G;
        }
        return InvalidReasonDialog.INVALID_REASON_VALID;
    }

    /**
     * Both limits are inclusive, so exactly 7 seconds or exactly 10 minutes counts as in range.
     */
    public static boolean isDurationOutOfRange(final long durationMillis) {
        return durationMillis < minDurationMillis || durationMillis > maxDurationMillis;
    }

    public static boolean isGuangDurationInvalid(final long durationMillis) {
        return durationMillis < TimeUnit.SECONDS.toMillis(5) || durationMillis > TimeUnit.MINUTES.toMillis(15);
    }

    static int checkDiantaoInvalidReason(final BaseLocalMediaBean bean) {
        if (!(bean instanceof LocalVideoBean)) {
            return InvalidReasonDialog.INVALID_REASON_DURATION;
        }
        final LocalVideoBean videoBean = (LocalVideoBean) bean;
        // Duration must lie between 6 seconds and 300 minutes inclusive. For example, 5,999 ms
        // fails and 6,000 ms passes.
        if (videoBean.duration < TimeUnit.SECONDS.toMillis(6) || videoBean.duration > TimeUnit.MINUTES.toMillis(300)) {
            return InvalidReasonDialog.INVALID_REASON_DURATION_DIANTAO;
        } else if (isSmallResolution(videoBean)) {
            return InvalidReasonDialog.INVALID_REASON_SIZE_DIANTAO;
        } else if (isInvalidRatio(videoBean)) {
            return InvalidReasonDialog.INVALID_REASON_RATIO_DIANTAO;
        } else if (isFileOver500M(videoBean.mediaPath)) {
            return InvalidReasonDialog.INVALID_REASON_SIZE_FILE_500M;
        }
        return InvalidReasonDialog.INVALID_REASON_VALID;
    }

    private static boolean isFileOver500M(final String filePath) {
        return FileUtils2.getFileLength(filePath) > 500000000L;
    }

    private static boolean isFileOver1_5G(final String filePath) {
        return FileUtils2.getFileLength(filePath) > 1500000000L;
    }
}
