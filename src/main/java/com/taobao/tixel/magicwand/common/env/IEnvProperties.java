/*
 * Describes one runtime environment: the environment enums handed to the MTop, login and WindVane
 * SDKs, a local environment marker, and the app identity strings.
 */
package com.taobao.tixel.magicwand.common.env;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

public interface IEnvProperties {
        EnvModeEnum getMTopEnv();

        LoginEnvType getLoginEnv();

        EnvEnum getWindVaneEnv();

        EnvConfig.LocalEnv getLocalEnv();

    /**
     * 当前环境对应的 Appkey
     */
        String getAppKey();

        String getVersion();


    String getTtid();

        String getChannel();
}
