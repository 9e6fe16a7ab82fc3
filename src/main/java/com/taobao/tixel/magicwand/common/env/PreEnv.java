/*
 * Settings for the pre-release environment: pre login and web container modes, prepare request
 * mode, and the app key at security index 1, the index EnvConfig stores for PreRelease. Channel,
 * ttid and version come from BaseEnv.
 */
package com.taobao.tixel.magicwand.common.env;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

public class PreEnv extends BaseEnv implements EnvSettings {
    @Override
    public LoginEnvType getLoginEnvType() {
        return LoginEnvType.PRE;
    }

    @Override
    public EnvEnum getWindvaneEnv() {
        return EnvEnum.PRE;
    }

    @Override
    public EnvConfig.LocalEnv getLocalEnv() {
        return EnvConfig.LocalEnv.PreRelease;
    }

    @Override
    public EnvModeEnum getMtopEnvMode() {
        return EnvModeEnum.PREPARE;
    }

    @Override
    public String getAppKey() {
        String appKey = getAppKeyByIndex(1, "");
        return appKey;
    }

}
