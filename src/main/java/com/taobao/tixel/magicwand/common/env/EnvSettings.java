/*
 * Per-environment values: login, web container, request and local environment modes, plus app key,
 * channel, ttid and version strings.
 */
package com.taobao.tixel.magicwand.common.env;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

public interface EnvSettings {
    LoginEnvType getLoginEnvType();

    EnvEnum getWindvaneEnv();

    EnvConfig.LocalEnv getLocalEnv();

    EnvModeEnum getMtopEnvMode();

    String getAppKey();

    String getChannel();

    String getTtid();

    String getVersion();
}
