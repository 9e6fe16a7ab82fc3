/*
 * Reports a failed video import to the monitoring library under a fixed module and monitoring
 * point. The caller's error code, arguments and message are passed through unchanged.
 */
package com.taobao.taopai.utils;

import com.alibaba.mtl.appmonitor.a;

public class TPAppMonitorUtil {

    private static final String MONITOR_MODULE = "Page_TaoPai";

    private static final String MONITOR_POINT_VIDEO_IMPORT = "Video_Import";

    public static void commitVideoImprotFail(String errorCode, String argus, String errorMsg) {
        a.a_2.commitFail(MONITOR_MODULE, MONITOR_POINT_VIDEO_IMPORT, errorCode, argus, errorMsg);
    }

}
