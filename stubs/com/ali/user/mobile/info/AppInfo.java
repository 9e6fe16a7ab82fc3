// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.info;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/** Device token of the app install (the device id). */
public final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmidToken() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    public String getAppVersion() {
        return DataProviderFactory.getDataProvider().getAppVersion();
    }
}
