/*
 * OPPO push provider. init starts SDK registration and, if it began, waits for the registration
 * broadcast through RegisterResultReceiver. That receiver reads forceApply and sets
 * registerResultReceived, and then may call setPushEnabled to resume or pause push.
 */
package com.uc.push.channel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.heytap.mcssdk.PushManager;
import com.uc.log.Logger;
import com.uc.log.PushChannel;

public class OppoPushChannel extends PushChannel {
    boolean forceApply;
    boolean registerResultReceived;
    private BroadcastReceiver registerResultReceiver;

    public OppoPushChannel() {
        super("oppo");
        forceApply = false;
        registerResultReceiver = new RegisterResultReceiver(this);
    }

    /**
     * Failures from the SDK are logged, not rethrown, so the caller cannot tell whether the state
     * changed.
     */
    final void setPushEnabled(boolean isEnable) {
        Logger.info("OppoPush", "oppo setEnableInner " + isEnable);
        try {
            if (isEnable) {
                PushManager.getInstance().resumePush();
            } else {
                PushManager.getInstance().pausePush();
            }
        } catch (Throwable th) {
            Logger.info("OppoPush", "oppo set enable exception," + th.toString());
        }
    }

    @Override
    public void init(Application application, boolean forceApply) {
        this.forceApply = forceApply;
        boolean isRegister = com.uc.push.oppo.OppoPush.register2(application, mAppKey, mAppSecret);
        if (isRegister) {
            // Wait for the broadcast sent once registration succeeds
            Logger.info("OppoPush", "register oppo push register listener");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("uapp.oppo.register.action");
            application.registerReceiver(registerResultReceiver, intentFilter);
        }
    }
}
