// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public final class DataProviderFactory {
    private static volatile DataProvider dataProvider = new DataProvider();

    private DataProviderFactory() {
    }

    public static void setDataProvider(DataProvider provider) {
        if (provider != null) dataProvider = provider;
    }

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    public static Context getApplicationContext() {
        return dataProvider.getContext();
    }
}
