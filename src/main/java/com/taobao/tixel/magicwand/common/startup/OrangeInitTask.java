/*
 * Builds an Orange OConfig from EnvConfig values and initializes OrangeConfig with it on the
 * calling thread.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Context;

import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.EnvConfig;

public class OrangeInitTask {
    public void init() {
        initOrange(MagicWandApplication.getContext());
    }

    private void initOrange(Context context) {
        String appKey = EnvConfig.EnvProperties().getAppKey();
        String version = EnvConfig.EnvProperties().getVersion();
        // The environment, like the app key and version, comes from EnvConfig. Server type and
        // update mode are passed as enum ordinals.
        OConstant.ENV env = EnvConfig.isPreRelease() ? OConstant.ENV.PREPARE
                : EnvConfig.isDaily() ? OConstant.ENV.TEST : OConstant.ENV.ONLINE;
        // The env chosen above checks pre-release first. A build flagged as both pre-release and
        // daily gets PREPARE, and only a build flagged as neither gets ONLINE. setEnv receives
        // that enum's getEnvMode value.
        OConfig config = new OConfig.Builder()
                .setAppKey(appKey)
                .setAppVersion(version)
                .setEnv(env.getEnvMode())
                .setServerType(OConstant.SERVER.TAOBAO.ordinal())
                .setIndexUpdateMode(OConstant.UPDMODE.O_XMD.ordinal())
                .build();
        // The context comes from init and is the application context.
        OrangeConfig.getInstance().init(context, config);
    }
}
