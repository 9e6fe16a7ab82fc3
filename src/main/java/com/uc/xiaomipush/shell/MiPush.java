/*
 * Registers the app with the Xiaomi push SDK through MiPushRegistar, routing SDK log messages into
 * ShellLog and switching SDK file logging on only in debug builds. If that registration call
 * succeeds, a broadcast receiver waits for the register action. When the action arrives, the
 * receiver removes itself, marks registration finished and, on first init or when an enable
 * request was cached, applies the stored enable preference through MiPushClient.
 */
package com.uc.xiaomipush.shell;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import anet.channel.util.Utils;

import com.uc.pushbase.BaseVendor;
import com.uc.pushbase.SharedPreferencesUtil;
import com.uc.pushbase.ShellLog;
import com.uc.xiaomipush.accs.MiPushRegistar;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPush extends BaseVendor {
    
    private boolean mIsRegisterFinish = false;
    private boolean mCacheEnableAction = false;
    /**
     * Unregisters itself on its first broadcast, so later broadcasts with the same action are
     * ignored until register runs again.
     */
    private BroadcastReceiver mRegisterListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            mIsRegisterFinish = true;
            // A missing preference counts as enabled.
            boolean isEnable = SharedPreferencesUtil.getBooleanValue("is_xiaomi_push_enable", true);
            ShellLog.i("MiPush", "register result ");
            // Apply the stored enable state on first init or when an enable request was cached
            if (SharedPreferencesUtil.getBooleanValue("first_init_xiaomi_push", true) || mCacheEnableAction) {
                setEnableInner(isEnable);
            }
            // Cleared after every broadcast, so later launches reapply the enable state only when
            // mCacheEnableAction is true.
            SharedPreferencesUtil.putBooleanValue("first_init_xiaomi_push", false);
        }
    };
    
    public MiPush() {
        super("xiaomi");
    }

    @Override
    public void register(Application application, boolean isDebug) {
        Logger.setLogger(application, new LoggerInterface() {
            public void log(String message) {
                ShellLog.i("MiPush", message);
            }
            public void log(String message, Throwable throwable) {
                ShellLog.e("MiPush", message);
            }
            public void setTag(String tag) {
            }
        });
        if (isDebug){
            Logger.enablePushFileLog(application);
        } else {
            Logger.disablePushFileLog(application);
        }
        // The receiver is registered only when this returns true; otherwise mIsRegisterFinish
        // stays false and no enable state is applied.
        boolean res = MiPushRegistar.register(application, mAppId, mAppKey);
        if (res){
            ShellLog.i("MiPush", "register xiaomi push register listener");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.uc.xiaomi.register.action");
            application.registerReceiver(mRegisterListener, intentFilter);
        }
    }
    
    private void setEnableInner(boolean isEnable){
        ShellLog.i("MiPush", "xiaomi setEnableInner " + isEnable);
        if (isEnable) {
            MiPushClient.enablePush(Utils.context);
        } else {
            MiPushClient.disablePush(Utils.context);
        }
    }
}
