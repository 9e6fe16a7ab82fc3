/*
 * Holds the single process-wide core, created by the first setContext call with a non-null
 * context, and records whether that call ran in the app's main process. The check compares the
 * process name, found by pid, with the package name.
 */
package com.taobao.zcache.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.zcache.log.Logger;

public class ZCacheManager {
    private static IZCacheCore core;
    private static boolean mainProcess;

    /**
     * @return 未初始化时返回 null。
     */
    public static IZCacheCore getCore() {
        return core;
    }

    /**
     * Returns null when the pid is not listed or the lookup throws.
     */
    private static String getProcessName(Context context) {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return processName;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static void setContext(Context ctx) {
        // Once core exists, later calls are ignored, so the first accepted context decides both
        // mainProcess and the core.
        if (ctx == null || core != null) {
            return;
        }

        String processName = getProcessName(ctx);
        String packageName = ctx.getPackageName();
        mainProcess = TextUtils.equals(processName, packageName);
        // A non-main process only logs a warning; the core is still created.
        if (!mainProcess) {
            Logger.warn("ZCache/Setup","{\"event\":\"setContext\",\"errorCode\":\"101\",\"errorMsg\":\"PackageName \\\"" + packageName + "\\\" is not equal to main process name \\\""+ processName +"\\\"\"}");
        }

        core = new ZCacheCoreWrapper(ctx);
    }
}
