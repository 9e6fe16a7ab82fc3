/*
 * Opens a URL for a result from a fragment or an activity. Both methods skip empty URLs and turn
 * scheme-relative URLs into https. They then prefer a UrlNavigator from ServiceLocator. Without
 * one, they start an ACTION_VIEW intent limited to the app's own package and log any failure.
 */
package com.taobao.umipublish.extension;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.taobao.umipublish.util.UmiLog;

public class NavUtil {
    public static void openUrlForFragment(Fragment fragment, String url, int requestCode) {
        // A detached fragment has no context, and the fallback intent needs one for the package
        // name, so both cases return early.
        if (fragment.getContext() == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        UrlNavigator urlNavigator = ServiceLocator.getService(UrlNavigator.class);
        if (urlNavigator != null) {
            urlNavigator.openForFragment(fragment, url, requestCode);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Limiting the intent to this package means only this app's activities can handle
                // the URL. If none matches, the exception is caught and logged.
                intent.setPackage(fragment.getContext().getPackageName());
                fragment.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                UmiLog.error("UmiNavUtil", e);
            }
        }
    }

    public static void openUrlForActivity(Activity activity, String url, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        UrlNavigator urlNavigator = ServiceLocator.getService(UrlNavigator.class);
        if (urlNavigator != null) {
            urlNavigator.openForActivity(activity, url, requestCode);
        } else {
            try {
                // Same fallback as the fragment path, except the result is delivered to the
                // activity itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(activity.getPackageName());
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                UmiLog.error("UmiNavUtil", e);
            }
        }
    }
}
