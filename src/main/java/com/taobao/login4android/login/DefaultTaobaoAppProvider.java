package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DataProvider;

/**
 * The app's settings for the sign-in SDK; subclasses switch the flags in their constructors before
 * the provider is handed to Login.init.
 */
public class DefaultTaobaoAppProvider extends DataProvider {
    public DefaultTaobaoAppProvider() {
        isTaobaoApp = true;
        supportMobileLogin = true;
        needWindVaneInit = true;
    }
}
