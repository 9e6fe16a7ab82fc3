// Stand-in for outside code: downloader monitoring hook, written from its callers.
package com.taobao.downloader.inner;

import com.taobao.downloader.util.AppMonitor;

public interface IAppmonitor {
    void commitSuccess(String module, String monitorPoint, String arg);

    void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg);

    void commitStat(String module, String monitorPoint, AppMonitor.DownloadStat downloadStat);
}
