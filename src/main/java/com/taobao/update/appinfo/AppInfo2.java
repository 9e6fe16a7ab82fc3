/*
 * Static helpers that read the app's display label and the string resource named "ttid" through a
 * Context.
 */
package com.taobao.update.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class AppInfo2 {
	public static String getAppLabel(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String appName = (String) applicationInfo.nonLocalizedLabel;
		if (appName != null) {
			return appName;
		} else {
			// No literal label is set, so this resolves the localized label resource instead.
			return context.getString(applicationInfo.labelRes);
		}

	}

	public static String getTtid(Context context) {
		int id = context.getResources().getIdentifier("ttid", "string",
				context.getPackageName());
		// getIdentifier returns 0 when no such resource exists, and callers then get an empty
		// string.
		if (id <= 0) {
			Log.w("Update", "can not find valid ttid");
			return "";
		} else {
			return context.getString(id);
		}
	}

}
