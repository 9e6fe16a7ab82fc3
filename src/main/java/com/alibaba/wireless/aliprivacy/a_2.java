/*
 * Short-named static entry points that forward to the privacy core: start it, check the status of
 * a kind of access, request access with either kind of callback, and push config. Each method
 * passes its arguments on unchanged.
 */
package com.alibaba.wireless.aliprivacy;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.aliprivacy.a.b;
import com.alibaba.wireless.aliprivacy.a.d;
import com.alibaba.wireless.aliprivacy.core.PrivacyCoreConfig;
import com.alibaba.wireless.aliprivacy.core.PrivacyDispatcher;

import java.util.Map;

/** AuthHelper under its short name, as the extension package calls it. */
public class a_2 {

    /** Starts the privacy core with a config source and an event tracker. */
    public static void a(Context context, b configAdapter, d tracker) {
        // Builds the core config from the adapter with the tracker attached, then starts the
        // dispatcher with it.
        PrivacyDispatcher.init(context, new PrivacyCoreConfig.ConfigBuilder(configAdapter).setTracker(tracker).build());
    }

    public static AuthStatus a(Activity activity, AuthType authType) {
        return AuthHelper.checkAuthStatus(activity, authType);
    }

    public static void a(Context context, AuthType authType, com.alibaba.wireless.aliprivacy.d.b.a callback) {
        AuthHelper.requestAuthWithCallback(context, authType, callback);
    }

    /**
     * e_2 extends AuthResultHandler, so the handler is passed as it is, and its default
     * onAuthResult forwards to a(...).
     */
    public static void a(Context context, AuthType authType, e_2 handler) {
        AuthHelper.requestAuth(context, authType, handler);
    }

    public static void ac(Map<String, String> config) {
        AuthHelper.updateConfig(config);
    }
}
