/*
 * Builds the Bundle for a login request, carrying the source type under "login_source", and holds
 * a static loginEnabled flag.
 */
package com.taobao.tixel.pibusiness.common.utils;

import android.os.Bundle;

public class LoginBundleHelper {
    public static boolean loginEnabled;


    public static Bundle createLoginBundle(int sourceType) {
        Bundle bundle = new Bundle();
        bundle.putInt("login_source", sourceType);
        return bundle;
    }

}
