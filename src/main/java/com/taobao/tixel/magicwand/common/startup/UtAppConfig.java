/*
 * Supplies UTAnalytics with the version, channel and app key captured when AnalyticsInit builds
 * it. The other IUTApplication settings get fixed answers: UT logging off, the crash handler left
 * enabled, and not an Aliyun OS system.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

class UtAppConfig implements IUTApplication {
    final AnalyticsInit owner;
    final String appVersion;
    final String channel;
    final String appKey;

    UtAppConfig(final AnalyticsInit owner, final String appVersion, final String channel, final String appKey) {
        this.owner = owner;
        this.appVersion = appVersion;
        this.channel = channel;
        this.appKey = appKey;
    }

    @Override
    public String getUTAppVersion() {
        return this.appVersion;
    }

    @Override
    public String getUTChannel() {
        return this.channel;
    }

    @Override
    public IUTCrashCaughtListner getUTCrashCraughtListener() {
        // No crash-caught listener is supplied; every call returns null.
        return null;
    }

    @Override
    public IUTRequestAuthentication getUTRequestAuthInstance() {
        // A new authentication object is built on each call, keyed by the app key taken from
        // EnvConfig.
        return new UTSecuritySDKRequestAuthentication(this.appKey);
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
}
