/*
 * Forwards download monitoring events (success, failure and timing stats) to an externally set
 * IAppmonitor held in a static field. Each commit method does nothing while that field is null, so
 * reporting is optional.
 */
package com.taobao.downloader.util;

import com.taobao.downloader.inner.IAppmonitor;

public class AppMonitor {

    //外部配置项
    public static IAppmonitor appmonitor = null;

    public static void commitSuccess(String module, String monitorPoint, String arg) {
        // Reading the static field once into a local means the null check and the call use the
        // same reference even if another thread reassigns appmonitor in between.
        IAppmonitor monitor = appmonitor;
        if (monitor != null) {
            monitor.commitSuccess(module, monitorPoint, arg);
        }
    }

    public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        IAppmonitor monitor = appmonitor;
        if (monitor != null) {
            monitor.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
        }
    }

    public static void commitStat(String module, String monitorPoint, DownloadStat downloadStat) {
        IAppmonitor monitor = appmonitor;
        if (monitor != null) {
            monitor.commitStat(module, monitorPoint, downloadStat);
        }
    }

    //请求下载信息
    public static class DownloadStat {
        public String biz;
        public String url;
        public String host;
        public String sizeRange;
        public long totalTime;
    }
}
