/*
 * Turns on SDK logging, then creates and configures the Mtop instance with the id "INNER", using
 * the ttid, version and environment from EnvConfig.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.EnvConfig;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

class NetworkInitTask {
    public void init() {
        initMtopSDK();
    }

    private void initMtopSDK() {
        TBSdkLog.setTLogEnabled(true);
        TBSdkLog.setPrintLog(true);
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        // These settings use the same "INNER" id as the Mtop.instance call below. Renaming one
        // without the other would leave the settings off that instance.
        MtopSetting.setAppKeyIndex("INNER",0,2);
        MtopSetting.setAppVersion("INNER", EnvConfig.EnvProperties().getVersion());

        Mtop.instance("INNER",MagicWandApplication.getContext(),EnvConfig.EnvProperties().getTtid())
                .registerTtid(EnvConfig.EnvProperties().getTtid())
                .switchEnvMode(EnvConfig.EnvProperties().getMTopEnv());
    }
}
