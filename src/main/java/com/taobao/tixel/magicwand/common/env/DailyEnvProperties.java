package com.taobao.tixel.magicwand.common.env;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Points MTop, login and WindVane at their daily settings, as DailyEnv does.
 */
public class DailyEnvProperties extends BaseEnvProperties implements IEnvProperties {
        @Override
        public EnvModeEnum getMTopEnv() {
        return EnvModeEnum.TEST;
    }

        @Override
        public LoginEnvType getLoginEnv() {
        return LoginEnvType.DEV;
    }

        @Override
        public EnvEnum getWindVaneEnv() {
        return EnvEnum.DAILY;
    }

        @Override
        public String getAppKey() {
        // Each environment reads a different index: Release 0, PreRelease 1, this class 2.
        return getAppKeyByIndex(2, "");
    }

        @Override
        public EnvConfig.LocalEnv getLocalEnv() {
        return EnvConfig.LocalEnv.Daily;
    }
}
