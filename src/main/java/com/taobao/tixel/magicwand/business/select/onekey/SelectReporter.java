/*
 * Sends tracking exposure events for a one-key pick. A matched video reports rule 1, and an
 * unmatched one reports rule 0 plus a failreason code.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.HashMap;
import java.util.Map;

class SelectReporter {
    /**
     * 可选，匹配成功
     */
    static void reportSelectSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("rule", "1");
        TrackUtils.sendHomeExposure("", params);

    }

    /**
     * 不可选，匹配失败
     */
    static void reportSelectFailure(int invalidReason) {
        Map<String, String> params = new HashMap<>();
        params.put("rule", "0");
        params.put("failreason", String.valueOf(toFailReasonCode(invalidReason)));
        TrackUtils.sendHomeExposure("", params);
    }

    /**
     * Maps reason codes 1, 2 and 0 to fail codes 1, 2 and 3. Every other reason, such as 3 or 11,
     * reports 0.
     */
    private static int toFailReasonCode(final int invalidReason) {
        int failReason = 0;
        if (invalidReason == 1) {
            failReason = 1;
        } else if (invalidReason == 2) {
            failReason = 2;
        } else if (invalidReason == 0) {
            failReason = 3;
        }
        return failReason;
    }
}
