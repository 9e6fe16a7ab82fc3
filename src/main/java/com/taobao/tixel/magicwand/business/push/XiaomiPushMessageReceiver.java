/*
 * Receives the push SDK's callbacks by extending PushMessageReceiver and overriding five of them:
 * pass-through messages, notification clicks, notification arrivals, command results and
 * registration results. Each override only writes one verbose log line under a fixed tag with the
 * callback name and the message's toString. When the static $ipChange hook is set, the call goes
 * to its ipc$dispatch instead and nothing is logged. ipc$super has no inherited method to route to
 * and throws InstantReloadException for any non-null key.
 */
package com.taobao.tixel.magicwand.business.push;

import android.content.Context;
import android.util.Log;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米push 消息接受器
 */

public class XiaomiPushMessageReceiver extends PushMessageReceiver
{

    /**
     * Each callback reads this once into a local so the null test and the dispatch see the same
     * hook.
     */
    public static transient volatile IpChange $ipChange;

    public static Object ipc$super(XiaomiPushMessageReceiver receiver, String methodKey, Object... args)
        throws InstantReloadException
    {
        methodKey.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodKey,
            Integer.valueOf(methodKey.hashCode()), "com/taobao/tixel/magicwand/business/push/XiaomiPushMessageReceiver"));
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91df552e", new Object[]{this, context, miPushMessage});
            return;
        }
        // The explicit toString call means a null miPushMessage throws NullPointerException
        // instead of being logged.
        Log.v("XiaomiPush", "onReceivePassThroughMessage is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d28bfa81", new Object[]{this, context, miPushMessage});
            return;
        }
        Log.v("XiaomiPush", "onNotificationMessageClicked is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2812547", new Object[]{this, context, miPushMessage});
            return;
        }

        Log.v("XiaomiPush", "onNotificationMessageArrived is called. " + miPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57fc824d", new Object[]{this, context, miPushCommandMessage});
            return;
        }
        // Command results and registration results both carry a MiPushCommandMessage and are
        // logged the same way, differing only in the text prefix.
        Log.v("XiaomiPush", "onCommandResult is called. " + miPushCommandMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("71809692", new Object[]{this, context, miPushCommandMessage});
            return;
        }
        Log.v("XiaomiPush", "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }

}
