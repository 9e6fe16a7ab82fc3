/*
 * Builds an Orange config from EnvConfig's app key, version and environment. It then initializes
 * OrangeConfig with it, forces an update check and registers QinpaiConfig's listener.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Context;

import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.env.EnvConfig;

public class OrangeInitializer {
    private void initOrange(Context context) {
        String appKey = EnvConfig.getInstance().getAppKey();
        String appVersion = EnvConfig.getInstance().getVersion();
        int environmentMode = OConstant.ENV.ONLINE.getEnvMode();
        // Pre-release wins over daily: if both report true, PREPARE is used, and if neither does,
        // the ONLINE default stays.
        if (EnvConfig.isPreRelease()) {
            environmentMode = OConstant.ENV.PREPARE.getEnvMode();
        } else if (EnvConfig.isDaily()) {
            environmentMode = OConstant.ENV.TEST.getEnvMode();
        }
        // Server type and index update mode are passed as enum ordinals, not as the enum values.
        OConfig config = new OConfig.Builder()
            .setAppKey(appKey)
            .setAppVersion(appVersion)
            .setEnv(environmentMode)
            .setServerType(OConstant.SERVER.TAOBAO.ordinal())
            .setIndexUpdateMode(OConstant.UPDMODE.O_XMD.ordinal())
            .build();
        // init
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        // init runs before the forced update check and before QinpaiConfig registers its listener.
        orangeConfig.init(context, config);
        // force update every time
        // 每次都更新
        orangeConfig.forceCheckUpdate();

        // api to global config
        QinpaiConfig.registerConfigListener();
    }

    public void init() {
        initOrange(MagicWandApplication.getContext());
    }
}
