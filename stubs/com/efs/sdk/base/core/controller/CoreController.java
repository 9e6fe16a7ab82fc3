// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.efs.sdk.base.core.config.SdkConfig;

/** The SDK's settings: the app context, the app id and secret, the user id and send intervals. */
public class CoreController {
    private static final CoreController INSTANCE = new CoreController();
    public Context mAppContext;
    private SdkConfig config;
    private String processName;

    public static CoreController getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SdkConfig sdkConfig) {
        mAppContext = context == null ? null : context.getApplicationContext();
        config = sdkConfig;
    }

    public String getAppId() {
        return config == null ? "" : config.getAppKey();
    }

    public String getSecret() {
        return "";
    }

    public String getUid() {
        return config == null ? "" : config.getUid();
    }

    public long getSendDelay() {
        return config == null ? 5000L : config.sendInterval;
    }

    public long getErrorDelay() {
        return 10000L;
    }

    /**
     * Address the logs are uploaded to: the manifest meta-data "efs.upload.host" of the app, or
     * null when none is set (then nothing is uploaded).
     */
    public String getUploadHost() {
        if (mAppContext == null) {
            return null;
        }
        try {
            android.content.pm.ApplicationInfo info = mAppContext.getPackageManager().getApplicationInfo(
                    mAppContext.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            Object host = info.metaData == null ? null : info.metaData.get("efs.upload.host");
            return host == null ? null : String.valueOf(host);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Name of this process ("main" when it cannot be read). */
    public synchronized String getProcessName() {
        if (processName == null) {
            processName = "main";
            if (mAppContext != null) {
                ActivityManager am = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == Process.myPid()) {
                            processName = info.processName.replace(':', '_');
                        }
                    }
                }
            }
        }
        return processName;
    }
}
