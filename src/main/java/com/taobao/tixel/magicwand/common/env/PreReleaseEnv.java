/*
 * Pre-release environment: each SDK gets its pre-release mode. Version, ttid and channel are
 * inherited unchanged from BaseEnvProperties.
 */
package com.taobao.tixel.magicwand.common.env;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

public class PreReleaseEnv extends BaseEnvProperties implements IEnvProperties {
        @Override
        public EnvModeEnum getMTopEnv() {
        return EnvModeEnum.PREPARE;
    }

        @Override
        public LoginEnvType getLoginEnv() {
        return LoginEnvType.PRE;
    }

        @Override
        public EnvEnum getWindVaneEnv() {
        return EnvEnum.PRE;
    }

        @Override
        public String getAppKey() {
        // Index 1 selects which stored key is read; ReleaseEnv reads index 0, so the two
        // environments get different keys only while these indexes differ.
        return getAppKeyByIndex(1, "");
    }

        @Override
        public EnvConfig.LocalEnv getLocalEnv() {
        return EnvConfig.LocalEnv.PreRelease;
    }
}
