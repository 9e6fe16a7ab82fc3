package com.alibaba.aliweex.hc.cache;

import com.taobao.weex.utils.WXLogUtils;

/** The package cache's progress messages (shown in the debug log). */
public class WeexCacheMsgPanel {
    /** Gets the panel's text each time it changes. */
    public interface MessageListener {
        void onMessage(String text);
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void log(String msg) {
        WXLogUtils.d("WeexCacheMsgPanel", msg);
    }
}
