/*
 * Holds push SDK settings through chained setters. The setters write into static fields of the
 * nested GlobalConfig, so every PushInitConfig instance reads and writes the same process-wide
 * values and the last write wins. Only the log directory lives on the instance itself.
 * PushService.init reads these values once, and reads the vendor list again each time registration
 * succeeds.
 */
package com.uc.push.export;

import com.uc.pushbase.BaseVendor;

import java.util.ArrayList;
import java.util.List;

public class PushInitConfig {
    /**
     * Static holder shared by all instances; PushService also reads sIsDebug here directly when
     * registering vendors.
     */
    static class GlobalConfig {
        //agoo 应用参数
        static String sAppKey;
        static String sAuthCode;
        //UC 应用参数
        static String sUAppID;

        //调试模式
        static boolean sIsDebug;

        //channel 名字
        static String notificationChannelName;
        static String notificationChannelDesc;

        //app 点击打开后的activity 完整路径
        static String sMainActivityPath;

        /**
         * Stays 0, the int default, until assigned, and is handed to NotificationParserFactory
         * as-is.
         */
        static int sNotificationSmallIcon;

        //厂商
        static final List<BaseVendor> S_VENDORS = new ArrayList<>();

        /**
         * Defaults to true, so messages are shown while the app is in the foreground unless this
         * is turned off.
         */
        static boolean sShowInForeground = true;
        static IAppObserver sAppObserver;
        //是否走默认host
        static boolean sIsDefaultHost = false;
        //预览环境
        static boolean sIsPreviewEnv = false;
        //测试环境
        static boolean sIsDebugEnv = false;
    }

    /**
     * Per-instance, unlike the rest, so only the object given to PushService.init supplies the log
     * directory.
     */
    private String mLogSaveDir;

    public int getNotificationSmallIcon() {
        return GlobalConfig.sNotificationSmallIcon;
    }

    /**
     * Rejects null so the vendor loop in PushService never dereferences a null entry; duplicates
     * are kept and would be registered twice.
     */
    public PushInitConfig addVendorSupport(BaseVendor vendor) {
        if (vendor == null) {
            throw new NullPointerException();
        }
        GlobalConfig.S_VENDORS.add(vendor);
        return this;
    }

    /**
     * Returns the shared list itself, not a copy, so changes made through it affect later
     * registrations.
     */
    public List<BaseVendor> getVendors() {
        return GlobalConfig.S_VENDORS;
    }

    public String getAgooAppKey() {
        return GlobalConfig.sAppKey;
    }

    public PushInitConfig setAgooAppKey(String key) {
        GlobalConfig.sAppKey = key;
        return this;
    }

    public String getAuthCode() {
        return GlobalConfig.sAuthCode;
    }

    public boolean isDebug() {
        return GlobalConfig.sIsDebug;
    }

    public PushInitConfig setIsDebug(boolean isDebug) {
        GlobalConfig.sIsDebug = isDebug;
        return this;
    }

    public String getUAppID() {
        return GlobalConfig.sUAppID;
    }

    public String getLogSaveDir() {
        return mLogSaveDir;
    }

    public String getNotificationChannelName() {
        return GlobalConfig.notificationChannelName;
    }

    public String getNotificationChannelDesc() {
        return GlobalConfig.notificationChannelDesc;
    }

    public PushInitConfig setMainActivityPath(String path) {
        GlobalConfig.sMainActivityPath = path;
        return this;
    }

    public String getMainActivityPath() {
        return GlobalConfig.sMainActivityPath;
    }

    public boolean isPreviewEnv() {
        return GlobalConfig.sIsPreviewEnv;
    }

    public boolean isDebugEnv() {
        return GlobalConfig.sIsDebugEnv;
    }

    public boolean isDefaultHost() {
        return GlobalConfig.sIsDefaultHost;
    }

    public boolean isShowInForeground() {
        return GlobalConfig.sShowInForeground;
    }

    public IAppObserver getAppObserver() {
        return GlobalConfig.sAppObserver;
    }
}
