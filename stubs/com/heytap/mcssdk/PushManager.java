// Stand-in for outside code: phone maker push SDK, written from its callers. The maker's push service
// is an app on the device; without it (as here, unless installed) there is no push.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String[] SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** True when the maker's push service is installed on this device. */
    public static boolean isSupportPush(Context context) {
        for (String name : SERVICE_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }

    /** The service answers later on the main thread with this app's registration id on this device. */
    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        if (callback == null) return;
        if (!isSupportPush(context)) {
            callback.onRegister(-1, null);
            return;
        }
        final String regId = Integer.toHexString((context.getPackageName() + ":" + appKey).hashCode());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, regId);
            }
        }, 200);
    }

    public void pausePush() {
    }

    public void resumePush() {
    }
}
