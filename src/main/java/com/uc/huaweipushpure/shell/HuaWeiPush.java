/*
 * Registers a push channel named "huawei" and starts the Huawei agent for the given application.
 * When that agent reports result code 0, it passes two result callbacks to the Huawei agent
 * library. Each callback only logs the outcome it later receives, tagged with the flag it was
 * built with.
 */
package com.uc.huaweipushpure.shell;

import android.app.Application;

import com.uc.huaweipushpure.accs.HuaweiAgent;
import com.uc.log.PushChannel;

/**
 * 纯华为推送通道
 */
public class HuaWeiPush extends PushChannel {

    /**
     * Starts false. Its value at the moment the agent reports success is what
     * registerResultCallbacks receives.
     */
    boolean normalMsgEnabled = false;
    boolean notifyMsgEnabled = false;

    public HuaWeiPush() {
        super("huawei");
    }

    /**
     * 设置监听
     *
     * @param enable 是否开启
     */
    final void registerResultCallbacks(boolean enable) {
        // 此处是设置接收华为推送Normal消息结果回调
        com.huawei.android.hms.agent.a_2.a.a(
                enable,
                new NormalMsgResultCallback(this, enable)
        );
        // 此处是设置接收华为推送Notify消息结果回调
        com.huawei.android.hms.agent.a_2.a.a(
                enable,
                new NotifyMsgResultCallback(this, enable)
        );
    }

    @Override
    public void init(Application application, boolean enable) {
        HuaweiAgent.init(
                application,
                new HuaweiAgent.IInitListener() {

                    @Override
                    public void onInited(int code, Object info) {
                        // Only code 0 leads to callback registration; any other code does nothing
                        // here.
                        if (code == 0) {
                            registerResultCallbacks(normalMsgEnabled);
                        }
                    }

                }
        );
    }
}
