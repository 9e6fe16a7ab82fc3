/*
 * Static hook that writes one debug log line, then reads the "tnode_res_array" string list from
 * RemoteConfig2.
 */
package com.taobao.tixel.pibusiness.jsbridge;

import androidx.annotation.Keep;

import com.taobao.tixel.pibusiness.common.config.RemoteConfig2;
import com.taobao.tixel.pifoundation.util.PiLog;

@Keep
public class BridgeExtensionRegisterHelper {

    public static void register() {
        PiLog.logd("QinPaiBusiness", "BridgeExtensionRegisterHelper register");
        RemoteConfig2.getStringList("tnode_res_array");
    }
}
