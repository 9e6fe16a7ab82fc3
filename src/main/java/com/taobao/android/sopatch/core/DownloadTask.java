/*
 * Checks whether a patch file is already on disk with the expected MD5 and, if so, hands it to
 * SoPatchLogic.loadPatch. Otherwise it reports a failed download along with the time taken. The
 * logic, patch, config and start time are fixed at construction, and the task does its work once,
 * when run.
 */
package com.taobao.android.sopatch.core;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.android.sopatch.storage.PatchFileLocator;
import com.taobao.android.sopatch.monitor.report.AppMonitorReporter;
import com.taobao.android.sopatch.model.PatchConfig;
import com.taobao.android.sopatch.model.PatchInfo;
import com.taobao.android.sopatch.util.Md5Utils;

import java.io.File;

class DownloadTask implements Runnable {
    final PatchInfo patch;
    final PatchConfig config;
    /**
     * Start time on the SystemClock.uptimeMillis clock, because run() subtracts it from a reading
     * of that clock to get the elapsed time.
     */
    final long startTime;
    final SoPatchLogic logic;

    DownloadTask(SoPatchLogic logic, PatchInfo patch, PatchConfig config, long startTime) {
        this.logic = logic;
        this.patch = patch;
        this.config = config;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        File file = PatchFileLocator.findPatch(patch);
        /*如果文件已存在 且 md5一致*/
        if (file != null) {
            String md5 = Md5Utils.computeFileMd5(file);
            if (TextUtils.equals(patch.getMd5(), md5)) {
                logic.loadPatch(config, patch, startTime);
                return;
            }
        }
        // Also reached when no file was found; with a start of 1000 and a current reading of 4500,
        // the elapsed time is 3500 ms.
        final long clipTime = SystemClock.uptimeMillis() - startTime;
        AppMonitorReporter.report(false, config.getMode(), "download", clipTime, -1,patch.url(),patch.getPatchVersion());
    }
}
