/*
 * Starts the login SDK and then WindVane. Login gets custom fragments, appearance settings and a
 * non-Taobao app provider, and WindVane gets the app's identity from EnvConfig plus its JS bridge
 * plugins. init() fixes this order, and each call of it runs both parts again.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.taobao.windvane.d_2;
import android.text.TextUtils;
import android.util.Log;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.login.LoginFragment;
import com.taobao.tixel.magicwand.business.login.RegisterFragment;
import com.taobao.tixel.magicwand.common.user.AccountManager;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.view.webview.plugin.CameraPlugin;

class LoginWebInitializer {
    /**
     * One provider instance is created with the initializer and handed to Login.init; its flags
     * are set in its constructor.
     */
    private final LoginAppProvider appProvider = new LoginAppProvider();

    private void initLoginSdk() {

        // The appearance object receives both custom fragment classes and is registered with
        // AliUserLogin before Login.init runs.
        LoginApprearanceExtensions loginApprearanceExtensions = new LoginAppearanceConfig(this);
        loginApprearanceExtensions.setFullyCustomizeLoginFragment(LoginFragment.class);
        loginApprearanceExtensions.setFullyCustomizeMobileRegisterFragment(RegisterFragment.class);
        AliUserLogin.setLoginAppreanceExtions(loginApprearanceExtensions);

        Login.init(
            MagicWandApplication.getContext(),
            EnvConfig.getInstance().getTtid(),
            EnvConfig.getInstance().getVersion(),
            EnvConfig.getInstance().getLoginEnvType(),
            appProvider);
        // A second Login class, from the api package, is initialized with the same context right
        // after the first.
        com.taobao.login4android.api.Login.init(MagicWandApplication.getContext());
        //刷新登录帐户信息
        if (Login.checkSessionValid() && TextUtils.isEmpty(LoginManager.getInstance().getAccountId())) {
            // Runs only when a session is valid but LoginManager holds no account id. For example,
            // a valid session with an empty id triggers the refresh, while an invalid session
            // skips it even with no id.
            AccountManager.refreshAccountInfo();
        }
    }

    private void initWindVaneSdk() {
        Log.d("LoginInitializer", "login sdk init windvane");
        Log.d("ComplianceFix", "[IMSI/IMEI] WindVane初始化: 已移除 PhoneInfo.getImsi()/getImei() 采集");

        android.taobao.windvane.config.d webMainConfig = new android.taobao.windvane.config.d();
        // appKey, ttid and appVersion come from the same EnvConfig used for login, so both SDKs
        // get one app identity.
        webMainConfig.appKey = EnvConfig.getInstance().getAppKey();
        webMainConfig.ttid = EnvConfig.getInstance().getTtid();
        webMainConfig.cL = "LUBANAPP";

        webMainConfig.appVersion = EnvConfig.getInstance().getVersion();
        webMainConfig.cQ = new String[]{"YOUR_UC_SDK_APP_KEY_SECRET"};

        d_2.a(EnvConfig.getInstance().getWindvaneEnv());

        // 初始化WindVane
        d_2.init(MagicWandApplication.getContext().getApplicationContext(), webMainConfig);

        // 注册JsBridge插件
        android.taobao.windvane.jsbridge.api.o.c(android.taobao.windvane.extra.jsbridge.a.class);
        // CameraPlugin receives the same jsbridge class that was registered on the line above.
        CameraPlugin.registerPlugin(android.taobao.windvane.extra.jsbridge.a.class);


        // 注册WVCamera功能类
        android.taobao.windvane.jsbridge.u.a("WVCamera", CameraPlugin.class);
        // 注册登录JsBridge插件
        android.taobao.windvane.jsbridge.u.a("loginJSBridge", com.taobao.login4android.jsbridge.JSBridgeService.class);
    }

    public void init() {
        initLoginSdk();
        initWindVaneSdk();
    }

    static class LoginAppProvider extends DefaultTaobaoAppProvider {
        public LoginAppProvider() {
            isTaobaoApp = false;
            //是否支持手机登录功能模块
            supportMobileLogin = false;
        }
    }
}
