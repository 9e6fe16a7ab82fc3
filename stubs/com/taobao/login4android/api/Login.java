// Stand-in for outside code: sign-in SDK entry for code that only has a context, written from its
// callers.
package com.taobao.login4android.api;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public final class Login {
    private Login() {
    }

    /** Starts the sign-in service unless the app already did, keeping the app's settings. */
    public static void init(Context context) {
        if (com.taobao.login4android.Login.session == null) {
            com.taobao.login4android.Login.init(context, null, null, null, DataProviderFactory.getDataProvider());
        }
    }
}
