package com.alibaba.aliweex.hc.cache;

import com.taobao.weex.utils.WXLogUtils;

/** Timings of the last page package load (ms), and the report of a failed one. */
public class PerfMonitor {
    private static final PerfMonitor INSTANCE = new PerfMonitor();

    public volatile long queryTime;
    public volatile long composeTime;
    public volatile long firstScreenTime;
    public volatile long loadTime;

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    public void report(String params, String errorCode, String errorMsg) {
        WXLogUtils.e("Page_Cache", "package load failed " + errorCode + " " + errorMsg + " " + params);
    }
}
