/*
 * Logs the result code the Huawei agent library reports for the normal-message setting. The log is
 * prefixed with "enable" or "disable" according to the flag given by
 * HuaWeiPush.registerResultCallbacks.
 */
package com.uc.huaweipushpure.shell;

import com.uc.log.Logger;

/**
 * 华为Normal消息开关结果回调
 */
class NormalMsgResultCallback implements com.huawei.android.hms.agent.a.a.a {

    private final HuaWeiPush huaWeiPush;

    private final boolean enable;

    NormalMsgResultCallback(HuaWeiPush huaWeiPush, boolean enable) {
        this.huaWeiPush = huaWeiPush;
        this.enable = enable;
    }

    @Override
    public void onResult(int rst) {
        Logger.info(
                "HuaWeiPush",
                (enable ? "enable" : "disable") + " huawei push result enableReceiveNormalMsg " + rst
        );
    }
}
