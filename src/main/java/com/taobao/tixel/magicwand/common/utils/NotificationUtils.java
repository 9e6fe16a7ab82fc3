/*
 * Checks whether the app may post notifications and opens the system screen where the user can
 * change that. Both methods use the context from MagicWandApplication, so they can be called
 * without an activity.
 */
package com.taobao.tixel.magicwand.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.taobao.tixel.magicwand.base.MagicWandApplication;

public final class NotificationUtils {

    /**
     * NotificationManagerCompat reads the app-wide notification switch on every Android version.
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(MagicWandApplication.getContext()).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings; before Android O the app details page is opened.
     */
    public static void openNotificationSettings() {
        Context context = MagicWandApplication.getContext();
        Intent intent;
        // From Android O the notification settings screen for the package is opened directly.
        // Older versions have no such action, so the app details page is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The details page identifies the app through a "package:" URI built from the package
            // name.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets startActivity work even when the context it is called on is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A device without the settings screen throws here; the error is only logged and nothing
        // is opened.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
