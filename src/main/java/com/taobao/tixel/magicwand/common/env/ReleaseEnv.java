/*
 * Production environment: each SDK gets its online mode. Version, ttid and channel are inherited
 * unchanged from BaseEnvProperties.
 */
package com.taobao.tixel.magicwand.common.env;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

public class ReleaseEnv extends BaseEnvProperties implements IEnvProperties {
        @Override
        public EnvModeEnum getMTopEnv() {
        return EnvModeEnum.ONLINE;
    }

        @Override
        public LoginEnvType getLoginEnv() {
        return LoginEnvType.ONLINE;
    }

        @Override
        public EnvEnum getWindVaneEnv() {
        return EnvEnum.ONLINE;
    }

        @Override
        public EnvConfig.LocalEnv getLocalEnv() {
        return EnvConfig.LocalEnv.Release;
    }

        @Override
        public String getAppKey() {
        // Index 0 selects which stored key is read; PreReleaseEnv reads index 1, so the two
        // environments get different keys only while these indexes differ.
        return getAppKeyByIndex(0, "");
    }
}
