/*
 * Configures the uploader for the current environment. It sets the context and stores three
 * com.brinoro.core.UploaderConfig entries. It then builds a com.brinoro.b.a from an UploaderConfig
 * subclass, a log object with TLog enabled and a com.brinoro.b.e, and registers that with
 * putComponents after the configs.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Context;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.EnvConfig;

public class UploaderInit {
    private void initUploader(final Context context) {
        com.brinoro.core.UploaderUtils.setContext(context);
        int environment;
        String formalAppKey;
        String podAppKey = "";
        // The environment index follows EnvConfig. Release gives 0 and pre-release gives 1, both
        // with the app key in formalAppKey; anything else gives 2, with the key in podAppKey and
        // formalAppKey empty. In release, for example, entries 0 and 1 carry the key and entry 2
        // gets an empty string.
        if (EnvConfig.isRelease()) {
            formalAppKey = EnvConfig.getEnv().getAppKey();
            environment = 0;
        } else if (EnvConfig.isPreRelease()) {
            formalAppKey = EnvConfig.getEnv().getAppKey();
            environment = 1;
        } else {
            podAppKey = EnvConfig.getEnv().getAppKey();
            environment = 2;
            formalAppKey = "";
        }

        com.brinoro.core.UploaderUtils.putConfig(0, new com.brinoro.core.UploaderConfig(0, formalAppKey, "", ""));
        com.brinoro.core.UploaderUtils.putConfig(0, new com.brinoro.core.UploaderConfig(2, podAppKey, "", ""));
        com.brinoro.core.UploaderUtils.putConfig(0, new com.brinoro.core.UploaderConfig(1, formalAppKey, "", ""));

        final com.brinoro.b.d uploaderLog = new com.brinoro.b.d();
        uploaderLog.setEnableTLog(true);
        final com.brinoro.b.c uploaderConfig = new UploaderConfig(this, context);
        // The index chosen above is set on the subclass, so the uploader's environment matches the
        // configs stored before.
        uploaderConfig.setEnvironment(environment);
        final com.brinoro.b.a uploaderGlobal = new com.brinoro.b.a(context, uploaderConfig, uploaderLog, new com.brinoro.b.e());

        com.brinoro.core.UploaderUtils.putComponents(0, uploaderGlobal);
    }

    public void init() {
        final Context applicationContext = MagicWandApplication.getContext();
        initUploader(applicationContext);
    }
}
