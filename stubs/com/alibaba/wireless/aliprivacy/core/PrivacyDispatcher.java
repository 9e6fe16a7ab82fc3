// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.wireless.aliprivacy.core.callback.AuthRequestCallback;

import java.util.HashMap;

/**
 * Runs the privacy core: keeps its config, starts the config subscription, and opens the
 * system settings page of the app when the user has to change a permission there.
 */
public class PrivacyDispatcher {
    private static final String TAG = "PrivacyDispatcher";
    private static volatile PrivacyCoreConfig config;
    private static volatile Context appContext;
    private static volatile boolean openSettingsEnabled = true;

    public static void init(Context context, PrivacyCoreConfig coreConfig) {
        appContext = context.getApplicationContext();
        config = coreConfig;
        if (coreConfig != null && coreConfig.configAdapter != null) {
            coreConfig.configAdapter.subscribeConfig();
        }
    }

    public static PrivacyCoreConfig getConfig() {
        return config;
    }

    /** Opens the app's page in the system settings (the request code is kept for tracking). */
    public static void requestAuth(Context context, int requestCode, AuthRequestCallback callback) {
        Context ctx = context != null ? context : appContext;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx == null ? "" : ctx.getPackageName(), null));
        if (ctx == null || !openSettingsEnabled) {
            if (callback != null) {
                callback.onSettingsFailed(new IllegalStateException("opening settings is not possible"), intent);
            }
            return;
        }
        try {
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            track("openSettings", String.valueOf(requestCode));
            if (callback != null) {
                callback.onSettingsOpened(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot open settings", e);
            if (callback != null) {
                callback.onSettingsFailed(e, intent);
            }
        }
    }

    /** Remote setting: "false" turns opening the settings page off. */
    public static void onConfigUpdate(String openSettings) {
        if (openSettings != null) {
            openSettingsEnabled = !"false".equalsIgnoreCase(openSettings.trim());
        }
    }

    static void track(String name, String arg) {
        PrivacyCoreConfig c = config;
        if (c != null && c.tracker != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("arg", arg);
            c.tracker.a(name, 19999, "AliPrivacy", args);
        }
    }
}
