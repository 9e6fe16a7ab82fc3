/*
 * Turns a device score into a level. getScore returns the secondary score if set, else the
 * primary, else -1. mapScoreToLevel maps the score to 0, 1 or 2, returns -3 when the "switch"
 * preference is false, and returns -2 for negative scores.
 */
package com.ali.device;

import com.ali.device.util.PrefsProvider;

/**
 * 提取机型分数并和设定的阈值做比较，返回决策情况
 */
class AiScoreReader {
    private volatile float primaryScore = -1;
    private volatile float secondaryScore = -1;

    public float getScore() {
        if (secondaryScore != -1) {
            return secondaryScore;
        }
        else if (primaryScore != -1) {
            return primaryScore;
        }
        // 如果都没有，评分返回-1，走outline策略
        return -1;
    }

    public static int mapScoreToLevel(float score) {
        if (!PrefsProvider.getPreferences().getBoolean("switch", true)) {
            return -3;
        }
        // 大于等于 80 分
        if (score >= 80) {
            return 0;
        }
        // 大于等于 20 分
        else if (score >= 20) {
            return 1;
        }
        // 大于等于 0 分返回 2, 小于 0 分走 outline 策略
        return score >= 0 ? 2 : -2;
    }
}
