package com.taobao.tixel.magicwand.business.select.speech.extract;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * 音频提取参数
 */
@Keep
public class AudioExtractParam implements Serializable {
    /**
     * 最大任务时长（ms）
     */
    private static final long DEFAULT_LIMIT_DURATION = TimeUnit.SECONDS.toMillis(60);
    /**
     * 单独分割线程的视频阈值
     */
    private static final long ALONE_SEGMENT_THRESHHOLD = TimeUnit.SECONDS.toMillis(20);
    /**
     * Stays 0 until calculate runs. The getters recompute from duration on each call, so later
     * changes to duration take effect.
     */
    private long limitDuration = 0;
    /**
     * 分割数量
     */
    private int segCount = 0;
    public boolean needSeg = true;
    /**
     * 输入视频
     */
    public String inputPath;
    /**
     * 视频时长
     */
    public long duration;
    /**
     * 起始时间（选取语音）
     */
    public long mStartTimeUs = -1;
    /**
     * 结束时间（选取语音）
     */
    public long mEndTimeUs = -1;

    public AudioExtractParam() {
    }

    /**
     * 计算获取分割数量
     */
    private void calculate() {
        // Up to 60000 ms is one segment. For 130000 ms the remainder is 10000 < 20000, so it is 2
        // segments of 65000 ms. For 150000 ms it is 3 segments: two of 60000 ms and a 30000 ms
        // tail segment.
        if (duration <= DEFAULT_LIMIT_DURATION) {
            segCount = 1;
            limitDuration = DEFAULT_LIMIT_DURATION;
        } else if (duration % DEFAULT_LIMIT_DURATION < ALONE_SEGMENT_THRESHHOLD) {
            // 余数不足阈值，将视频时长平均分配给各分段
            segCount = (int) (duration / DEFAULT_LIMIT_DURATION);
            limitDuration = duration / segCount;
        } else {
            segCount = (int) (duration / DEFAULT_LIMIT_DURATION) + 1;
            limitDuration = DEFAULT_LIMIT_DURATION;
        }
    }

    /**
     * @return 当前分割数量下，每个子音频的时长
     */
    public long getLimitDuration() {
        if (needSeg) {
            calculate();
            return limitDuration;
        }
        // With needSeg false, the whole audio forms one segment.
        return Long.MAX_VALUE;
    }

    /**
     * @return 默认最大分割数量（60s为一个任务）
     */
    public int getSegCount() {
        if (needSeg){
            calculate();
            return segCount;
        } else {
            return 1;
        }
    }
}
