package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells whether a page url opens the given activity, by asking the package manager which activity
 * of this app the url resolves to.
 */
public class WorkUtils {

    public static boolean isActivityMatchName(String url, Activity activity) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(activity.getPackageName());
        ResolveInfo info = activity.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
        return info != null && activity.getClass().getName().equals(info.activityInfo.name);
    }
}
