/*
 * Runs the push registration: it registers a notification-click listener and then starts the HMS
 * connection. The callback field is shared with HuaweiConnectCallback, which reports the connect
 * result through it.
 */
package com.uc.huaweipushpure.accs;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.agoo.ICallback;
import com.uc.log.Logger;

/**
 * 华为设备注册push步骤:<br/>
 *  1.连接华为PUSH服务<br/>
 *  2.获取Token<br/>
 */
final class HuaweiRegisterTask implements Runnable{

    final ICallback callback;
    HuaweiRegisterTask(ICallback callback){
        this.callback = callback;
    }
    public void run() {
        Logger.info("HuaWeiRegister", "register begin", "isChannel", Boolean.valueOf(HuaweiAgent.isChannel));
        // The click listener is added before connecting, so it is in place even when the
        // connection fails.
        BaseNotifyClickActivity.addNotifyListener(new BundleManager());
        // The connection is started with a null Activity. The result arrives later in
        // HuaweiConnectCallback.onConnect, which is given this task so it can reach the callback.
        HMSAgent.connect((Activity)null, new HuaweiConnectCallback( HuaweiRegisterTask.this));

    }
}
