/*
 * Configures the uploader SDK for the current build environment, then sets the location client's
 * API key.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;
import com.brinoro.portal.UploaderEnvironmentImpl2;
import com.brinoro.portal.UploaderLogImpl;
import com.brinoro.portal.UploaderStatisticsImpl;

public class UploadTask {

    public void init() {
        initUpload(MagicWandApplication.getContext());
        initLocation();
    }

    private void initUpload(Context context) {
        UploaderGlobal.setContext(context);

        // Only the slots for the current environment receive the EnvConfig app key. For example, a
        // pre-release build fills the online and prepare keys, sets env to 1, and leaves
        // dailyAppKey at its initial value.
        String prepareAppKey = "",
                dailyAppKey = "",
                onlineAppKey = "";
        // Starts at 2, the same value the final else branch sets, so every path ends with 0, 1 or
        // 2.
        int env = 2;
        // online and prepare environments share the same app key
        if (EnvConfig.isRelease()) {
            onlineAppKey = EnvConfig.EnvProperties().getAppKey();
            prepareAppKey = onlineAppKey;
            env = 0;
        } else if(EnvConfig.isPreRelease()){
            onlineAppKey = EnvConfig.EnvProperties().getAppKey();
            prepareAppKey = onlineAppKey;
            env = 1;
        }else {
            dailyAppKey = EnvConfig.EnvProperties().getAppKey();
            env = 2;
        }

        // The slot indexes match the env codes chosen above: 0 for release, 1 for pre-release and
        // 2 for everything else.
        UploaderGlobal.putElement(0, onlineAppKey);
        UploaderGlobal.putElement(1, prepareAppKey);
        UploaderGlobal.putElement(2, dailyAppKey);


        UploaderLogImpl logImpl = new UploaderLogImpl();
        logImpl.setEnableTLog(true);

        // The env code from the branch above goes into this environment object. Together with the
        // log and statistics implementations, it forms the dependency installed globally below.
        UploaderEnvironmentImpl2 environmentImpl = new UploaderEnvironmentImpl2(context);
        environmentImpl.setEnvironment(env);

        UploaderDependencyImpl dependency = new UploaderDependencyImpl(context, environmentImpl, logImpl, new UploaderStatisticsImpl());
        UploaderGlobal.putDependency(dependency);

    }

    private void initLocation() {
        //定位
        AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
    }
}
