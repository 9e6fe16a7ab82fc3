/*
 * Reports the outcome of a one-key video pick as a control-click statistic through UTHelper, using
 * an empty control name. A valid pick sends rule 1. An invalid pick sends rule 0 plus a failure
 * code that is remapped from the filter's reason value.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import com.taobao.tixel.magicwand.common.ut.UTHelper;

import java.util.HashMap;
import java.util.Map;

class OneKeySelectStatHelper {

    /**
     * 视频选择统计 - 选中有效视频
     */
    static void statVideoSelectValid() {
        Map<String, String> arg = new HashMap<>();
        arg.put("rule", "1");
        UTHelper.statControlClick("", arg);
    }

    /**
     * 视频选择统计 - 选中无效视频
     */
    static void statVideoSelectInvalid(int invalidReason) {
        Map<String, String> arg = new HashMap<>();
        arg.put("rule", "0");
        arg.put("failreason", String.valueOf(getFailReasonCode(invalidReason)));
        UTHelper.statControlClick("", arg);
    }

    /**
     * 获取简化后原因码
     */
    private static int getFailReasonCode(int invalidReason) {
        // Reason 1 stays 1 and reason 2 stays 2, while reason 0 becomes 3. Any other value, for
        // example the valid result 3, falls through to 0.
        if (invalidReason == 1) {
            // 分辨率不足
            return 1;
        } else if (invalidReason == 2) {
            // 宽高比不符
            return 2;
        } else if (invalidReason == 0) {
            // 时长不符
            return 3;
        }
        return 0;
    }
}
