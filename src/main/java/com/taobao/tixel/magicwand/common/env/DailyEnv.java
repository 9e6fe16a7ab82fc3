/*
 * Settings for the daily test environment: development login, daily web container, test request
 * mode, and the app key at security index 2, the index EnvConfig stores for Daily. Channel, ttid
 * and version come from BaseEnv.
 */
package com.taobao.tixel.magicwand.common.env;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

public class DailyEnv extends BaseEnv implements EnvSettings {
    @Override
    public LoginEnvType getLoginEnvType() {
        return LoginEnvType.DEV;
    }

    @Override
    public EnvEnum getWindvaneEnv() {
        return EnvEnum.DAILY;
    }

    @Override
    public EnvConfig.LocalEnv getLocalEnv() {
        return EnvConfig.LocalEnv.Daily;
    }

    @Override
    public EnvModeEnum getMtopEnvMode() {
        return EnvModeEnum.TEST;
    }

    @Override
    public String getAppKey() {
        String appKey = getAppKeyByIndex(2, "");
        return appKey;
    }
}
