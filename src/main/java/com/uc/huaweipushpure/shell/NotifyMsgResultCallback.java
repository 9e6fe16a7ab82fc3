/*
 * Logs the result code the Huawei agent library reports for the notify-message setting. The log is
 * prefixed with "enable" or "disable" according to the flag given by
 * HuaWeiPush.registerResultCallbacks.
 */
package com.uc.huaweipushpure.shell;

import com.uc.log.Logger;

/**
 * 华为Notify消息开关结果回调
 */
class NotifyMsgResultCallback implements com.huawei.android.hms.agent.a.a.b {


    private final HuaWeiPush huaWeiPush;

    private final boolean enable;

    NotifyMsgResultCallback(HuaWeiPush huaWeiPush, boolean enable) {
        this.huaWeiPush = huaWeiPush;
        this.enable = enable;
    }

    @Override
    public void onResult(int rst) {
        Logger.info(
                "HuaWeiPush",
                (enable ? "enable" : "disable") + " huawei push result enableReceiveNotifyMsg " + rst
        );
    }

}
