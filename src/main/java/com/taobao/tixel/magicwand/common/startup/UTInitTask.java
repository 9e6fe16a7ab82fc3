/*
 * Registers the app with UTAnalytics through an IUTApplication callback object, then initializes
 * UTTrackerManager. The app key, channel and version are read from EnvConfig once, before
 * registration, and captured in final locals. The callbacks therefore keep returning those startup
 * values.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.ut.UTTrackerManager;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

class UTInitTask {
    public void init() {
        initUT();
    }

    private void initUT() {
        final String appKey = EnvConfig.EnvProperties().getAppKey();
        final String channel = EnvConfig.EnvProperties().getChannel();
        final String appVersion = EnvConfig.EnvProperties().getVersion();

        UTAnalytics.getInstance().setAppApplicationInstance(MagicWandApplication.getApplication(), new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return appVersion;
            }

            @Override
            public String getUTChannel() {
                return channel;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // Creates a new authentication object on every call, each bound to the captured
                // app key.
                return new UTSecuritySDKRequestAuthentication(appKey);
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                // No crash listener is supplied. The UT crash handler stays enabled and UT logging
                // stays off.
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return false;
            }

            @Override
            public boolean isUTLogEnable() {
                return false;
            }
        });

        // Runs only after UTAnalytics has its application instance.
        UTTrackerManager.getInstance().init();
    }
}
