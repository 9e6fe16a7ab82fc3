/*
 * Public entry point that returns the evaluator's device level, or -2 while no evaluator is set.
 */
package com.ali.device;

/**
 * 对外API类
 */
public final class DeviceLevelApi {

    private static DeviceLevelEvaluator sEvaluator;

    /**
     * 获取设备的等级，未初始化时返回 -2
     */
    public static int getDeviceLevel() {
        if (sEvaluator != null) {
            return sEvaluator.getDeviceLevel();
        }
        return -2;
    }
}
