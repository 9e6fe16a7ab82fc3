/*
 * Picks the device level. The AI path is used when it yields 0, 1 or 2; otherwise the level comes
 * from DeviceScorer's ScoreInfo.
 */
package com.ali.device;

import android.util.Log;

/**
 * 根据ai和老策略给出实际供使用的降级等级
 */
class DeviceLevelEvaluator {

    private AiScoreReader aiEvaluator = new AiScoreReader();
    private static final String TAG = "DeviceEvaluator";

    /**
     * 获取设备的等级
     * 如果获得ai评分，则使用ai评分决策
     * 如果不存在ai评分，则使用老的大纲决策
     *
     * @return 等级（0-2,0为顶配；2为低配）
     */
    public int getDeviceLevel() {
        // ai模式
        int deviceLevel = AiScoreReader.mapScoreToLevel(aiEvaluator.getScore());
        // -3 (switch off) and -2 (a negative score, such as the -1 returned when no score is set)
        // both fall through to the outline level.
        if (deviceLevel != -3 &&
                deviceLevel != -2) {
            Log.d(TAG, "get device level using ai, level = " + deviceLevel);
            return deviceLevel;
        }
        deviceLevel = DeviceScorer.getInstance().getScoreInfo().getLevel();
        Log.d(TAG, "get device level using outline, level = " + deviceLevel);
        return deviceLevel;
    }
}
