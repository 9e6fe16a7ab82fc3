/*
 * Vivo push vendor whose registration depends on a stored preference flag.
 */
package com.uc.vivopush.shell;

import android.app.Application;

import com.uc.pushbase.BaseVendor;
import com.uc.pushbase.SharedPreferencesUtil;
import com.uc.pushbase.ShellLog;
import com.uc.vivopush.accs.VivoRegister;

public class VivoPush extends BaseVendor {
    private boolean mHasRegister = false;

    public VivoPush() {
        super("vivo");
    }

    @Override
    public void register(Application context, boolean isMainAppProcess) {
        // The default is true, so registration goes ahead unless "vivo_push_enable" has been
        // stored as false.
        boolean enabled =
                SharedPreferencesUtil.getBooleanValue("vivo_push_enable", true);
        ShellLog.i("vivo", "register   is enable " + enabled);

        if (enabled) {
            VivoRegister.register(context);
            mHasRegister = true;
        }

    }

}
