/*
 * Sets up the login SDK and, when the login provider asks for it, the WindVane web container. init
 * calls initLogin before initWindvane, so the provider queried for isNeedWindVaneInit is the same
 * one already handed to Login.init. The app key, ttid, version and environment values all come
 * from EnvConfig.EnvProperties, so the login and web layers share the same settings.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.util.PhoneInfo;
import android.util.Log;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.Login;
import com.taobao.login4android.jsbridge.WindVaneSDKForDefault;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.login.LoginFragment;
import com.taobao.tixel.magicwand.common.env.EnvConfig;

class LoginInitTask {
    /**
     * One provider instance per task. The same object is passed to Login.init and then read by
     * initWindvane, so replacing it in only one place would split the two.
     */
    private final NTaobaoAppProvider mDataProvider = new NTaobaoAppProvider();

    public void init() {
        initLogin();
        initWindvane();
    }

    private void initLogin() {

        // Appearance overrides for the login UI: the country module and back button are shown,
        // while the dark status bar, toolbar and help are hidden.
        LoginApprearanceExtensions extensions = new LoginApprearanceExtensions() {

            @Override
            public boolean needCountryModule() {
                return true;
            }

            @Override
            public boolean isNeedDarkStatusBarMode() {
                return false;
            }

            @Override
            public boolean isNeedToolbar() {
                return false;
            }

            @Override
            public boolean needLoginBackButton() {
                return true;
            }

            @Override
            public boolean needHelp() {
                return false;
            }
        };
        // The login screen is fully replaced by LoginFragment. The extensions are installed on
        // AliUserLogin before Login.init runs.
        extensions.setFullyCustomizeLoginFragment(LoginFragment.class);
        AliUserLogin.setLoginAppreanceExtions(extensions);
        Login.init(MagicWandApplication.getContext()
                , EnvConfig.EnvProperties().getTtid()
                , EnvConfig.EnvProperties().getVersion(), EnvConfig.EnvProperties().getLoginEnv(), mDataProvider);
    }

    private void initWindvane() {

        // When the provider reports no need, this whole block is skipped and this task leaves
        // WindVane uninitialized.
        if (mDataProvider.isNeedWindVaneInit()) {
            Log.e("LoginInitializer", "login sdk init windvane");

            WVAppParams params = new WVAppParams();
            // IMEI and IMSI are filled in only when READ_PHONE_STATE is granted. Any exception
            // from the lookups is swallowed, and params continue without them.
            try {
                if (selfPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                    params.imei = PhoneInfo.getImei(MagicWandApplication.getContext());
                    params.imsi = PhoneInfo.getImsi(MagicWandApplication.getContext());
                }
            } catch (Exception e) {

            }
            params.appKey = EnvConfig.EnvProperties().getAppKey();
            params.ttid = EnvConfig.EnvProperties().getTtid();
            params.appTag = "TB";
            params.appVersion = EnvConfig.EnvProperties().getVersion();
            // The environment mode is set before WindVaneSDKForDefault.init; logging and the
            // camera upload service are set up after it.
            WindVaneSDK.setEnvMode(EnvConfig.EnvProperties().getWindVaneEnv());
            WindVaneSDKForDefault.init(MagicWandApplication.getContext().getApplicationContext(), params);
            WindVaneSDK.openLog(true);
            WVCamera.registerUploadService(TBUploadService.class);
        }
    }

    /**
     * Returns true without a runtime check when the device runs below API 23 (M) or the app
     * targets below 23, because runtime permissions apply only when both are at 23 or above.
     * Otherwise it asks checkSelfPermission. If the package info lookup throws, targetSdkVersion
     * stays 0 and the method returns true. For example, an API 30 device with a failed lookup
     * still gets true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean selfPermissionGranted(String permission) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = MagicWandApplication.getContext().getPackageManager().getPackageInfo(MagicWandApplication.getContext().getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetSdkVersion < Build.VERSION_CODES.M) {
            return true;
        } else {
            return MagicWandApplication.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Login provider that clears the inherited isTaobaoApp and supportMobileLogin flags. Every
     * other setting comes from DefaultTaobaoAppProvider.
     */
    static class NTaobaoAppProvider extends DefaultTaobaoAppProvider {
        public NTaobaoAppProvider() {
            isTaobaoApp = false;
            supportMobileLogin = false;
        }
    }
}
