/*
 * Starts vendor push registration and applies a stored enable/disable preference once registration
 * reports back. register() passes the inherited mAppKey and mAppSecret to OppoRegister and, on
 * success, listens for the "uapp.oppo.register.action" broadcast. The one-shot receiver marks the
 * instance registered and may call setEnableInner, which resumes or pauses push through
 * PushManager.
 */
package com.uc.oppopush.shell;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.heytap.mcssdk.PushManager;
import com.uc.oppopush.accs.OppoRegister;
import com.uc.pushbase.BaseVendor;
import com.uc.pushbase.SharedPreferencesUtil;
import com.uc.pushbase.ShellLog;

public class OppoPush extends BaseVendor {

    /**
     * When true, the receiver re-applies the stored enable flag even on registrations after the
     * first.
     */
    private boolean mCacheSetEnableAction = false;

    private boolean mHasRegister = false;

    public OppoPush() {
        super("oppo");
    }

    @Override
    public void register(Application context, boolean isDebug) {
        // The receiver is only registered when OppoRegister.register returns true, so a failed
        // start never waits for the broadcast.
        if (OppoRegister.register(context, mAppKey, mAppSecret)) {
            // 注册监听
            ShellLog.i("OppoPush", "register oppo push register listener");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("uapp.oppo.register.action");

            context.registerReceiver(mRegisterReceiver, intentFilter);
        }
    }

    private BroadcastReceiver mRegisterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so each registration of the receiver handles at most one
            // result broadcast.
            context.unregisterReceiver(this);
            ShellLog.i("OppoPush", "register result ");

            mHasRegister = true;

            // The flag is read and then cleared, so only the first result ever received sees true.
            // For example, the first launch reads true and writes false, and later launches read
            // false.
            boolean isFirst = SharedPreferencesUtil.getBooleanValue("is_oppo_push_first_register", true);
            SharedPreferencesUtil.putBooleanValue("is_oppo_push_first_register", false);

            // A missing preference defaults to enabled, so the first registration resumes push.
            boolean enable = SharedPreferencesUtil.getBooleanValue("is_oppo_push_enable", true);
            if (isFirst || mCacheSetEnableAction) {
                setEnableInner(enable);
            }
        }
    };

    private void setEnableInner(boolean enable) {
        ShellLog.i("OppoPush", "oppo setEnableInner " + enable);
        // Exceptions from the push SDK are only logged and not rethrown.
        try {
            if (enable) {
                PushManager.getInstance().resumePush();
            } else {
                PushManager.getInstance().pausePush();
            }

        } catch (Throwable throwable) {
            ShellLog.i("OppoPush", "oppo set enable exception," + throwable.toString());
        }
    }

}
