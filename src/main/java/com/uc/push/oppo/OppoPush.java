/*
 * Starts OPPO push registration in the main process and reports the resulting token. register2
 * stores the application context, which OppoPushCallback later uses to broadcast success and to
 * report the token through reportToken.
 */
package com.uc.push.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushCallback;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.log.Logger;
import com.uc.push.stat.StatReporter;

import org.android.agoo.control.NotifManager;

public class OppoPush {

    static Context mContext;
    private static PushCallback mPushCallback = new OppoPushCallback();

    /**
     * Returns true only when running in the main process, the device supports OPPO push and the
     * register call did not throw. true means the request was sent, not that registration
     * finished; the outcome arrives in OppoPushCallback.onRegister.
     */
    public static boolean register2(Context context, String mAppKey, String mAppSecret) {
        boolean success = false;
        try {
            mContext = context.getApplicationContext();
            if (!UtilityImpl.isMainProcess(mContext)) {
                Logger.info("OppoPush", "not in main process, return", new Object[0]);
                return success;
            }
            if (PushManager.isSupportPush(mContext)) {
                // A notification-click listener is added on every successful call, so calling
                // register2 repeatedly adds more listeners.
                BaseNotifyClickActivity.addNotifyListener(new OppoNotifyListener());
                PushCallback pushCallback = mPushCallback;
                Logger.info("OppoPush", "register oppo begin ", new Object[0]);
                PushManager.getInstance().register(mContext, mAppKey, mAppSecret, pushCallback);
                success = true;
            } else {
                Logger.info("OppoPush", "not support oppo push", new Object[0]);
            }
        } catch (Throwable th) {
            Logger.error("OppoPush", "register error", th);
        }
        return success;
    }

    /**
     * An empty id or null context skips both reports. Otherwise the id goes to NotifManager as a
     * third-party token of type "OPPO_TOKEN" and to StatReporter under "oppo".
     */
    static void reportToken(Context cxt, String infoId) {
        if (!(TextUtils.isEmpty(infoId) || cxt == null)) {
            NotifManager notifManager = new NotifManager();
            notifManager.init(cxt.getApplicationContext());
            notifManager.reportThirdPushToken(infoId, "OPPO_TOKEN", false);
            StatReporter.getInstance().reportToken(infoId, "oppo");
        }
    }
}
