package com.taobao.taopai.business.common;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Business statistics of the taopai pages (counts and success rates), under module "taopai".
 */
public class TPBusinessStat {

    private static final String MODULE = "taopai";

    private static String scene(TaopaiParams params) {
        return params == null ? "" : params.bizScene;
    }

    /** The record page was opened. */
    public static void statCreate(TaopaiParams params) {
        AppMonitor.Counter.commit(MODULE, "record_create", scene(params), 1.0);
    }

    /** A merge (export) finished. */
    public static void statVideoMergeFinish(TaopaiParams params) {
        AppMonitor.Counter.commit(MODULE, "video_merge_finish", scene(params), 1.0);
    }

    /**
     * An algorithm ran: code 0 is a success, any other code a failure with {@code message}.
     */
    public static void statAlgoResult(String name, int code, String message) {
        if (code == 0) {
            AppMonitor.Alarm.commitSuccess(MODULE, "algo_" + name);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "algo_" + name, String.valueOf(code), message);
        }
    }
}
