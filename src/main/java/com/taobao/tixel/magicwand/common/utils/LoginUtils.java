/*
 * Stores and reads an integer login source under the "login_source" key of intent extras, and logs
 * out by unbinding the push account before calling Login.logout. It also holds two static flags
 * that the rest of the program shares.
 */
package com.taobao.tixel.magicwand.common.utils;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.business.push.PushHelper;

public class LoginUtils {

    public static int getLoginSource(Intent intent){
        Bundle extra = intent.getExtras();
        if (extra != null) {
            // Returns -1 when the extras lack the key, the same value as for an intent with no
            // extras.
            return extra.getInt("login_source", -1);
        }
        return -1;
    }

    public static void logout() {
        PushHelper.bindLogoutAccount();
        Login.logout();
    }

    public static boolean loginInProgress = false;

    /** Set when a login is started to reach a page that needs a seller account. */
    public static boolean isNeedSeller = false;

    /**
     * Writes under the same "login_source" key that getLoginSource reads.
     */
    public static Bundle createLoginSourceBundle(int loginSource){
        Bundle bundle = new Bundle();
        bundle.putInt("login_source", loginSource);
        return bundle;
    }
}
