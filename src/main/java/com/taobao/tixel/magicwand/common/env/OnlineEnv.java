/*
 * Settings for the release environment: online login, web container and request modes, and the app
 * key at security index 0, the index EnvConfig stores for Release and also uses for any unknown
 * value.
 */
package com.taobao.tixel.magicwand.common.env;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

public class OnlineEnv extends BaseEnv implements EnvSettings {
    @Override
    public LoginEnvType getLoginEnvType() {
        return LoginEnvType.ONLINE;
    }

    @Override
    public EnvEnum getWindvaneEnv() {
        return  EnvEnum.ONLINE;
    }

    @Override
    public EnvConfig.LocalEnv getLocalEnv() {
        return EnvConfig.LocalEnv.Release;
    }

    @Override
    public EnvModeEnum getMtopEnvMode() {
        return EnvModeEnum.ONLINE;
    }

    @Override
    public String getAppKey() {
        String appKey = getAppKeyByIndex(0, "");
        return appKey;
    }
}
