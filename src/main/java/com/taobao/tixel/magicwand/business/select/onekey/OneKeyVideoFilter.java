/*
 * Decides whether a picked local media item can be used in the one-key flow. It returns 3 when the
 * item is valid, or 0, 1 or 2 to name the first rule that failed. The checks run in a fixed order:
 * type and duration first, then short-side resolution, then aspect ratio. A video that breaks
 * several rules therefore reports only the earliest failure. The ratio check may read the rotation
 * from file metadata and write the swapped width and height back into the bean, and callers then
 * see those changed fields.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import android.media.MediaMetadataRetriever;

import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;

import java.util.concurrent.TimeUnit;

/**
 * 一键发爆款，视频筛选逻辑
 * <p>
 * 有效性规则：
 * 时长：在7秒和10分钟之间
 * 分辨率：短边（窄的那一边）大于等于720
 * 宽高比例：宽或高允许8像素的误差，误差范围内与RATIO_ARRAY中任一比例吻合即视作有效
 */

class OneKeyVideoFilter {

    /**
     * 视频最短7秒
     */
    private static final long MIN_DURATION = TimeUnit.SECONDS.toMillis(7);
    /**
     * 最大时长10分钟
     */
    private static final long MAX_DURATION = TimeUnit.MINUTES.toMillis(10);

    /**
     * 允许的视频宽高比，吻合其一即可
     */
    private static final float[] RATIO_ARRAY = { 9/16f, 3/4f, 1f, 16/9f};

    /**
     * 是否是有效的视频
     * 返回 0：时长不符（非视频也返回0），1：分辨率不足，2：宽高比不符，3：有效
     */
    static int isVideoValid(BaseLocalMediaBean bean) {
        if (!(bean instanceof LocalVideoBean)) {
            return 0;
        }
        LocalVideoBean videoBean = (LocalVideoBean) bean;
        if (isDurationInvalid(videoBean)) {
            return 0;
        }
        if (isSizeInvalid(videoBean)) {
            return 1;
        }
        if (isRatioInvalid(videoBean)) {
            return 2;
        }
        return 3;
    }

    /**
     * 时间是否无效
     */
    private static boolean isDurationInvalid(LocalVideoBean videoBean) {
        // Both limits are inclusive, so a duration of exactly 7000 ms or 600000 ms is accepted.
        return videoBean.duration < MIN_DURATION || videoBean.duration > MAX_DURATION;
    }

    /**
     * 分辨率是否满足条件
     */
    private static boolean isSizeInvalid(LocalVideoBean videoBean) {
        // Uses the shorter side, so orientation does not matter: 1280x720 passes and 1920x700
        // fails.
        return Math.min(videoBean.width, videoBean.height) < 720;
    }

    /**
     * 宽高比例是否在指定范围内
     */
    private static boolean isRatioInvalid(LocalVideoBean videoBean) {
        int width = videoBean.width;
        int height = videoBean.height;

        // rotation 角度
        if (videoBean.rotation < 0) {
            try {
                videoBean.rotation = Integer.parseInt(MediaMetadataSupport.get(videoBean.mediaPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                width = videoBean.rotation == 90 || videoBean.rotation == 270 ? videoBean.height : videoBean.width;
                height = videoBean.rotation == 90 || videoBean.rotation == 270 ? videoBean.width : videoBean.height;
                videoBean.width = width;
                videoBean.height = height;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Widens the actual ratio by 8 pixels on each side. This method runs only after the size
        // check, so both sides are at least 720 and height minus 8 stays positive. For 720x1300,
        // min is about 0.5477 and max is 0.56, so 9/16 (0.5625) misses and the video is rejected.
        // At 720x1280 the ratio matches.
        int bais = 8;
        float max = Math.max(1f * (width + bais) / height, 1f * width / (height - bais));
        float min = Math.min(1f * (width - bais) / height, 1f * width / (height + bais));
        for (float ratio : RATIO_ARRAY) {
            if (ratio <= max && ratio >= min) {
                //有一条符合，此条有效
                return false;
            }
        }
        return true;
    }
}
